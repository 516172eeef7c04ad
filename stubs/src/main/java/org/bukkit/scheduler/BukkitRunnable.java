/* Stand-in for the server (stubs/): a task that schedules and cancels itself. Not the real API. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandinServer;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    /** Runs after delay ticks, then every period ticks. */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return schedule(plugin, delay, period);
    }

    /** Runs once after delay ticks. */
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return schedule(plugin, delay, 0);
    }

    private BukkitTask schedule(Plugin plugin, long delay, long period) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled");
        }
        task = ((StandinServer) plugin.getServer()).schedule(this, delay, period);
        return task;
    }

    /** @throws IllegalStateException when this runnable was never scheduled. */
    public void cancel() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }
}
