/* Stand-in for the server (stubs/): one block of a world. Not the real API. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public interface Block {

    BlockData getBlockData();

    void setBlockData(BlockData data, boolean applyPhysics);

    Location getLocation();
}
