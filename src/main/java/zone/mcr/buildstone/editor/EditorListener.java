package zone.mcr.buildstone.editor;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

import zone.mcr.buildstone.Buildstone;

/**
 * Routes clicks in an editor menu to that menu, and frees the edit lock when the menu closes.
 */
public class EditorListener implements Listener {

    private final Buildstone plugin;

    /**
     * @param plugin The plugin instance.
     */
    public EditorListener(Buildstone plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancels every click while an editor menu is open, so no item leaves or enters it, and hands
     * the click to the menu.
     *
     * @param event The click event.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof EditorMenu menu) {
            event.setCancelled(true);
            menu.handleClick(event);
        }
    }

    /**
     * Forgets the player's open editor and releases their lock on its animation, but only for the
     * menu still recorded as their open editor: one that /bs delete already forgot, or that a new
     * menu replaced, is left alone.
     *
     * @param event The close event.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        if (event.getInventory().getHolder() instanceof EditorMenu menu && plugin.getOpenEditor(id) == menu) {
            plugin.clearOpenEditor(id);
            plugin.getEditorLockManager().release(menu.getAnimation().getName(), id);
        }
    }
}
