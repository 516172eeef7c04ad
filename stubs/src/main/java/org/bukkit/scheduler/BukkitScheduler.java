/* Stand-in for the server (stubs/): runs tasks on the server's ticks. Not the real API. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
