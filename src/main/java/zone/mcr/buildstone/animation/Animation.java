/*
 * One animation: its name, the world and block region it plays in, its frames, its speed in frames
 * per second and the running flag that AnimationManager saves. A frame holds each block's offset
 * from the region's min corner, so after a region of the same size moves, the same frames play at
 * the new place. The speed stays within getMinFps and getMaxFps.
 */
package zone.mcr.buildstone.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class Animation {

    private static final int MIN_FPS = 1;
    private static final int MAX_FPS = 20;
    /** The server runs 20 ticks a second. */
    private static final int TICKS_PER_SECOND = 20;

    private final String name;
    private String worldName;
    private int minX;
    private int minY;
    private int minZ;
    private int maxX;
    private int maxY;
    private int maxZ;
    /** The live list; AnimationManager and EditorMenu read it directly. */
    private final List<Frame> frames = new ArrayList<>();
    private int framesPerSecond = 2;
    private boolean running;

    public Animation(String name, String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // A file with no name fails here, inside AnimationManager.loadAnimation's catch, so loadAll
        // skips it.
        this.name = Objects.requireNonNull(name, "name");
        redefine(worldName, minX, minY, minZ, maxX, maxY, maxZ);
    }

    public String getName() {
        return name;
    }

    public String getWorldName() {
        return worldName;
    }

    /**
     * @return The loaded world of this name, or null when it is not loaded.
     */
    public World getWorld() {
        return Bukkit.getWorld(worldName);
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMaxZ() {
        return maxZ;
    }

    /**
     * @return The number of blocks in the region, e.g. 3 x 2 x 3 = 18.
     */
    public int getVolume() {
        return (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public void addFrame(Frame frame) {
        frames.add(frame);
    }

    public void removeFrame(int index) {
        frames.remove(index);
    }

    public void clearFrames() {
        frames.clear();
    }

    public static int getMinFps() {
        return MIN_FPS;
    }

    public static int getMaxFps() {
        return MAX_FPS;
    }

    public int getFramesPerSecond() {
        return framesPerSecond;
    }

    /**
     * Values outside getMinFps to getMaxFps are pulled to the nearer end.
     */
    public void setFramesPerSecond(int framesPerSecond) {
        this.framesPerSecond = Math.max(MIN_FPS, Math.min(MAX_FPS, framesPerSecond));
    }

    /**
     * @return Server ticks between two frames, at least 1; e.g. 2 FPS gives 10.
     */
    public int getIntervalTicks() {
        return Math.max(1, TICKS_PER_SECOND / framesPerSecond);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Moves the region to new bounds, possibly in another world. The frames stay; the caller
     * clears them when the size changed.
     */
    public void redefine(String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.worldName = worldName;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /**
     * @return A frame of every block in the region, air included, so its size equals getVolume;
     *         null when the world is not loaded.
     */
    public Frame captureFrame() {
        World world = getWorld();
        if (world == null) {
            return null;
        }
        List<FrameBlock> blocks = new ArrayList<>(getVolume());
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    blocks.add(new FrameBlock(x - minX, y - minY, z - minZ, world.getBlockAt(x, y, z).getBlockData()));
                }
            }
        }
        return new Frame(blocks);
    }

    /**
     * Puts the blocks of the frame at that index into the world, each at the min corner plus its
     * offset, without physics; does nothing when the world is not loaded.
     */
    public void applyFrame(int index) {
        World world = getWorld();
        if (world == null) {
            return;
        }
        for (FrameBlock fb : frames.get(index).getBlocks()) {
            world.getBlockAt(minX + fb.getX(), minY + fb.getY(), minZ + fb.getZ()).setBlockData(fb.getBlockData(), false);
        }
    }
}
