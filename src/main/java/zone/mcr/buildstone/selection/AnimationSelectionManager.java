package zone.mcr.buildstone.selection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

import zone.mcr.buildstone.Buildstone;
import zone.mcr.buildstone.animation.Animation;

/**
 * Tracks which animation (by name) each player has currently selected.
 * Selection is session-only and is automatically cleared when a player quits.
 */
public class AnimationSelectionManager {

    private final Buildstone plugin;
    private final Map<UUID, String> selected = new HashMap<>();

    /**
     * @param plugin The plugin instance.
     */
    public AnimationSelectionManager(Buildstone plugin) {
        this.plugin = plugin;
    }

    /**
     * Marks the given animation as the player's current selection and reveals
     * its region as a wireframe for a few seconds.
     *
     * @param player The player.
     * @param animationName The animation name.
     */
    public void select(Player player, String animationName) {
        // The name is stored even when no animation by that name exists; only the highlight is
        // skipped in that case.
        selected.put(player.getUniqueId(), animationName);
        Animation anim = plugin.getAnimationManager().getAnimation(animationName);
        if (anim != null) plugin.getRegionHighlightService().show(player, anim);
    }

    /**
     * @param player The player.
     * @return The selected animation's name, or null if none.
     */
    public String getSelected(Player player) {
        return selected.get(player.getUniqueId());
    }

    /**
     * @param player The player.
     * @return True if the player has any animation selected.
     */
    public boolean hasSelection(Player player) {
        return selected.containsKey(player.getUniqueId());
    }

    /**
     * Clears any selection for the given player.
     *
     * @param player The player.
     */
    public void clear(Player player) {
        selected.remove(player.getUniqueId());
    }

    /**
     * Clears selections for any player whose selected name matches the given
     * animation (case-insensitive).
     *
     * @param animationName The animation name.
     */
    public void clearAllMatching(String animationName) {
        // Removing through the values view also removes the player's entry, so hasSelection turns
        // false for them.
        selected.values().removeIf(name -> name.equalsIgnoreCase(animationName));
    }
}
