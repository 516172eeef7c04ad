package zone.mcr.buildstone.editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import zone.mcr.buildstone.Buildstone;
import zone.mcr.buildstone.animation.Animation;

/**
 * Renders a bright wireframe of an animation's region for a player. Uses
 * {@link Particle#DUST} particles along each of the box's 12 edges, sent only
 * to the player it was shown to. Auto-stops after {@link #DURATION_TICKS}
 * ticks of no re-trigger so the wireframe never lingers indefinitely.
 */
public class RegionHighlightService {

    /** 10 seconds at 20 TPS. */
    public static final long DURATION_TICKS = 200L;

    /** Re-emit the outline particles every 0.4s so they stay visible without flooding the client. */
    private static final long INTERVAL_TICKS = 8L;

    /** Particle spacing along each edge in blocks. */
    private static final double SPACING = 0.5;

    /** Dust particle size. */
    private static final float PARTICLE_SIZE = 1.0f;

    private final Buildstone plugin;
    private final Map<UUID, Active> active = new HashMap<>();

    /**
     * @param plugin The plugin instance.
     */
    public RegionHighlightService(Buildstone plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts (or restarts) the wireframe for a player on a specific animation.
     * Cancels any prior wireframe the player had.
     *
     * @param player The player.
     * @param animation The animation whose region will be outlined.
     */
    public void show(Player player, Animation animation) {
        UUID id = player.getUniqueId();
        // Removing before cancelling matters: the old session's expiry task calls stop(id), and if
        // it still mapped to the old session it could cancel this new one.
        Active existing = active.remove(id);
        if (existing != null) existing.cancel();

        // Each call builds a fresh session, so the 200-tick expiry restarts from now rather than
        // extending the previous timer.
        Active session = new Active(id, animation);
        active.put(id, session);
        session.start();
    }

    /**
     * Stops a player's wireframe.
     *
     * @param playerId The player's UUID.
     */
    public void stop(UUID playerId) {
        Active session = active.remove(playerId);
        if (session != null) session.cancel();
    }

    /**
     * Stops every wireframe showing the animation with the given name
     * (case-insensitive).
     *
     * @param animationName The animation name.
     */
    public void stopForAnimation(String animationName) {
        Iterator<Map.Entry<UUID, Active>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Active> entry = it.next();
            if (entry.getValue().animation.getName().equalsIgnoreCase(animationName)) {
                entry.getValue().cancel();
                it.remove();
            }
        }
    }

    /**
     * Stops every wireframe across all players.
     */
    public void shutdown() {
        for (Active session : active.values()) session.cancel();
        active.clear();
    }

    /**
     * Internal per-player wireframe session.
     */
    private class Active {
        private final UUID playerId;
        private final Animation animation;
        private BukkitRunnable renderTask;
        private BukkitRunnable expiryTask;

        /**
         * @param playerId The player's UUID.
         * @param animation The animation being highlighted.
         */
        Active(UUID playerId, Animation animation) {
            this.playerId = playerId;
            this.animation = animation;
        }

        /**
         * Begin the repeating particle emitter and the one-shot expiry timer.
         */
        void start() {
            renderTask = new BukkitRunnable() {
                @Override
                public void run() {
                    Player p = plugin.getServer().getPlayer(playerId);
                    // A player who left cancels only the render task; the map entry and expiry
                    // task stay until the expiry fires or stop is called on quit.
                    if (p == null || !p.isOnline()) { cancel(); return; }
                    World world = animation.getWorld();
                    // A missing world or a player in another world just skips this tick without
                    // ending the session, so the outline reappears if they return before expiry.
                    if (world == null) return;
                    if (!p.getWorld().equals(world)) return;
                    renderEdges(p);
                }
            };
            // Starts at delay 0 so the first outline shows at once, then repeats every 8 ticks,
            // about 25 redraws over the 200-tick lifetime.
            renderTask.runTaskTimer(plugin, 0L, INTERVAL_TICKS);

            expiryTask = new BukkitRunnable() {
                @Override
                public void run() { stop(playerId); }
            };
            expiryTask.runTaskLater(plugin, DURATION_TICKS);
        }

        /** Cancels both this session's render and expiry tasks. */
        void cancel() {
            if (renderTask != null) {
                // Cancelling a task that was never scheduled throws IllegalStateException; it is
                // swallowed so cancel can be called at any point in the session's life.
                try { renderTask.cancel(); } catch (IllegalStateException ignored) {}
            }
            if (expiryTask != null) {
                try { expiryTask.cancel(); } catch (IllegalStateException ignored) {}
            }
        }

        /**
         * Draws a dust-line on every one of the box's 12 edges, sampled at
         * {@link #SPACING} increments, only to the given player.
         *
         * @param p The player to emit to.
         */
        private void renderEdges(Player p) {
            Particle.DustOptions dust = new Particle.DustOptions(Color.fromRGB(80, 255, 80), PARTICLE_SIZE);

            double minX = animation.getMinX();
            double minY = animation.getMinY();
            double minZ = animation.getMinZ();
            // Block coordinates name a block's min corner, so +1 moves the outline to the outer
            // face of the max block; a single block at 0 spans 0 to 1.
            double maxX = animation.getMaxX() + 1;
            double maxY = animation.getMaxY() + 1;
            double maxZ = animation.getMaxZ() + 1;

            // The 0.0001 slack keeps the last sample at maxX despite floating-point drift from
            // adding 0.5 repeatedly; a 1-block edge gets points at 0, 0.5 and 1.
            for (double x = minX; x <= maxX + 0.0001; x += SPACING) {
                // Corners are drawn by all three loops, so each corner gets three particles per
                // pass.
                spawn(p, x, minY, minZ, dust);
                spawn(p, x, minY, maxZ, dust);
                spawn(p, x, maxY, minZ, dust);
                spawn(p, x, maxY, maxZ, dust);
            }
            for (double y = minY; y <= maxY + 0.0001; y += SPACING) {
                spawn(p, minX, y, minZ, dust);
                spawn(p, maxX, y, minZ, dust);
                spawn(p, minX, y, maxZ, dust);
                spawn(p, maxX, y, maxZ, dust);
            }
            for (double z = minZ; z <= maxZ + 0.0001; z += SPACING) {
                spawn(p, minX, minY, z, dust);
                spawn(p, maxX, minY, z, dust);
                spawn(p, minX, maxY, z, dust);
                spawn(p, maxX, maxY, z, dust);
            }
        }

        /**
         * Spawns one dust particle at the given coords, to only the given player.
         *
         * @param p The player to emit to.
         * @param x World x.
         * @param y World y.
         * @param z World z.
         * @param dust The pre-built dust options.
         */
        private void spawn(Player p, double x, double y, double z, Particle.DustOptions dust) {
            // Count 1 with zero offsets and zero extra gives a single particle at exactly this
            // point, and Player.spawnParticle sends it only to this player.
            p.spawnParticle(Particle.DUST, x, y, z, 1, 0, 0, 0, 0, dust);
        }
    }
}
