/* Stand-in for the server (stubs/): the server the plug-in sees. Not the real API. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** @return The online player with that id, or null. */
    Player getPlayer(UUID id);
}
