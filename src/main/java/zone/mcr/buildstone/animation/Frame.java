/*
 * Holds one frame's blocks, and keeps the given list itself rather than a copy, so outside changes
 * show through.
 */
package zone.mcr.buildstone.animation;

import java.util.List;

public class Frame {

    private final List<FrameBlock> blocks;

    public Frame(List<FrameBlock> blocks) {
        this.blocks = blocks;
    }

    public List<FrameBlock> getBlocks() {
        return blocks;
    }

    public int size() {
        return blocks.size();
    }
}
