/*
 * A repeating scheduler job that plays one animation: each run applies the current frame to the
 * world and advances the index, wrapping to 0 after the last frame. It only does this while some
 * player stands inside the region grown by PLAYER_RADIUS blocks on every axis, so playback pauses
 * at the frame it reached while nobody is near. The job cancels itself if the animation has no
 * frames.
 */
package zone.mcr.buildstone.animation;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AnimationTask extends BukkitRunnable {

    private static final int PLAYER_RADIUS = 128;

    private final Animation animation;
    private int currentFrame;

    public AnimationTask(Animation animation) {
        this.animation = animation;
        this.currentFrame = 0;
    }

    @Override
    public void run() {
        if (animation.getFrames().isEmpty()) {
            cancel();
            return;
        }

        if (!hasNearbyPlayer()) {
            return;
        }

        // Both wrap by the current frame count, e.g. with 3 frames the order is 0, 1, 2, 0, and a
        // frame deleted during playback cannot leave the index past the end.
        animation.applyFrame(currentFrame % animation.getFrames().size());
        currentFrame = (currentFrame + 1) % animation.getFrames().size();
    }

    private boolean hasNearbyPlayer() {
        World world = animation.getWorld();
        // An unloaded world counts as having no nearby player, so the task idles.
        if (world == null) {
            return false;
        }

        // E.g. a region spanning x 0 to 10 accepts players from x -128 to 138; y and z widen the
        // same way.
        int minX = animation.getMinX() - PLAYER_RADIUS;
        int maxX = animation.getMaxX() + PLAYER_RADIUS;
        int minY = animation.getMinY() - PLAYER_RADIUS;
        int maxY = animation.getMaxY() + PLAYER_RADIUS;
        int minZ = animation.getMinZ() - PLAYER_RADIUS;
        int maxZ = animation.getMaxZ() + PLAYER_RADIUS;

        for (Player p : world.getPlayers()) {
            Location loc = p.getLocation();
            int x = loc.getBlockX();
            int y = loc.getBlockY();
            int z = loc.getBlockZ();
            if (x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ) {
                return true;
            }
        }
        return false;
    }

    public Animation getAnimation() {
        return animation;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }
}
