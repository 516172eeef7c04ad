/* Stand-in for the server (stubs/): a world of blocks. Not the real API. */
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {

    String getName();

    /** @return The online players in this world. */
    List<Player> getPlayers();

    Block getBlockAt(int x, int y, int z);
}
