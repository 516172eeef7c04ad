/* Stand-in for the server (stubs/): slots of items, such as a chest menu. Not the real API. */
package org.bukkit.inventory;

public interface Inventory {

    /** Puts an item in a slot; null empties it. */
    void setItem(int index, ItemStack item);

    ItemStack getItem(int index);

    int getSize();

    InventoryHolder getHolder();
}
