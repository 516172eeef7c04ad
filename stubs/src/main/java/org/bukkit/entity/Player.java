/* Stand-in for the server (stubs/): a player. Not the real API. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {

    Location getLocation();

    World getWorld();

    boolean isOnline();

    /** Shows particles to this player alone. */
    <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double extra, T data);
}
