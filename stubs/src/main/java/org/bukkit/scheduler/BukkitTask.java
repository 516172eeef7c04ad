/* Stand-in for the server (stubs/): a scheduled task. Not the real API. */
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
