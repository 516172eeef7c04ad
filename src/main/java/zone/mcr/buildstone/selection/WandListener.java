package zone.mcr.buildstone.selection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import zone.mcr.buildstone.Buildstone;
import zone.mcr.buildstone.util.Texts;

/**
 * Makes the selection wand and turns its block clicks into the player's two positions.
 */
public class WandListener implements Listener {

    private final Buildstone plugin;

    /**
     * @param plugin The plugin instance.
     */
    public WandListener(Buildstone plugin) {
        this.plugin = plugin;
    }

    /**
     * @param plugin The plugin instance, whose wand key marks the item.
     * @return A new wand.
     */
    public static ItemStack createWand(Buildstone plugin) {
        ItemStack wand = new ItemStack(Material.BLAZE_ROD);
        ItemMeta meta = wand.getItemMeta();
        meta.displayName(Texts.yellow("Buildstone Wand"));
        meta.getPersistentDataContainer().set(plugin.getWandKey(), PersistentDataType.BYTE, (byte) 1);
        wand.setItemMeta(meta);
        return wand;
    }

    /**
     * With the wand, a left click on a block sets position 1 and a right click position 2; the
     * click is cancelled so the block is neither broken nor used. Clicks in the air and clicks with
     * any other item are left alone.
     *
     * @param event The interact event.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (item == null || !item.getItemMeta().getPersistentDataContainer().has(plugin.getWandKey(), PersistentDataType.BYTE)) {
            return;
        }
        int position;
        switch (event.getAction()) {
            case LEFT_CLICK_BLOCK -> position = 1;
            case RIGHT_CLICK_BLOCK -> position = 2;
            default -> {
                return;
            }
        }
        event.setCancelled(true);
        Location loc = event.getClickedBlock().getLocation();
        Selection sel = plugin.getSelectionManager().getSelection(event.getPlayer());
        if (position == 1) {
            sel.setPos1(loc);
        } else {
            sel.setPos2(loc);
        }
        event.getPlayer().sendMessage(Texts.white("Position " + position + " set to ")
                .append(Texts.yellow(loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ()))
                .append(Texts.white(".")));
    }
}
