/* Stand-in for the server (stubs/): an inventory kept in memory, a chest menu or a player's own. */
package standin;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements PlayerInventory {

    private final InventoryHolder holder;
    private final Component title;
    private final ItemStack[] items;

    public StandinInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** @return The menu's title, or null for a player's own inventory. */
    public Component getTitle() { return title; }

    @Override
    public void setItem(int index, ItemStack item) { items[index] = item; }

    @Override
    public ItemStack getItem(int index) { return items[index]; }

    @Override
    public int getSize() { return items.length; }

    @Override
    public InventoryHolder getHolder() { return holder; }

    /**
     * Each item takes the first empty slot whole, unlike Bukkit, which first tops up matching
     * stacks and keeps to stack size limits.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            int free = Arrays.asList(items).indexOf(null);
            if (free < 0) {
                left.put(i, added[i]);
            } else {
                items[free] = added[i];
            }
        }
        return left;
    }
}
