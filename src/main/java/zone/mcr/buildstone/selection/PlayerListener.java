package zone.mcr.buildstone.selection;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import zone.mcr.buildstone.Buildstone;

/**
 * Listens for player-related events and cleans up per-player state on quit.
 */
public class PlayerListener implements Listener {

    private final Buildstone plugin;

    /**
     * @param plugin The plugin instance.
     */
    public PlayerListener(Buildstone plugin) {
        this.plugin = plugin;
    }

    /**
     * Clears the player's selection, stops their wireframe, releases their
     * edit locks and forgets their open editor when they leave.
     *
     * @param event The quit event.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Quit is the only place selection, highlight, locks and open editor are dropped together;
        // a new piece of per-player state needs its clearing added here to avoid keeping entries
        // for players who left.
        plugin.getAnimationSelectionManager().clear(event.getPlayer());
        plugin.getRegionHighlightService().stop(event.getPlayer().getUniqueId());
        plugin.getEditorLockManager().releaseAll(event.getPlayer().getUniqueId());
        plugin.clearOpenEditor(event.getPlayer().getUniqueId());
    }
}
