/*
 * One block of a frame: its offset from the region's min corner and its block data. AnimationManager
 * writes and reads it as the line "x,y,z,blockdata".
 */
package zone.mcr.buildstone.animation;

import org.bukkit.block.data.BlockData;

public class FrameBlock {

    private final int x;
    private final int y;
    private final int z;
    private final BlockData blockData;

    public FrameBlock(int x, int y, int z, BlockData blockData) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.blockData = blockData;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockData getBlockData() {
        return blockData;
    }
}
