package zone.mcr.buildstone.selection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Keeps each player's wand selection in memory, keyed by UUID.
 */
public class SelectionManager {

    private final Map<UUID, Selection> selections = new HashMap<>();

    /**
     * @param player The player.
     * @return The player's selection, made empty on first use; never null.
     */
    public Selection getSelection(Player player) {
        return selections.computeIfAbsent(player.getUniqueId(), id -> new Selection());
    }
}
