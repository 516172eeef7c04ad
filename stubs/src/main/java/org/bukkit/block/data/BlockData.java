/* Stand-in for the server (stubs/): a block's type and states. Not the real API. */
package org.bukkit.block.data;

public interface BlockData {

    /** @return The full text, e.g. "minecraft:oak_stairs[facing=north,half=bottom]". */
    String getAsString();
}
