// Stand-in for the Paper API: a scheduled task, which can be cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lacks Paper's getTaskId, getOwner and isSync.
 */
public class BukkitTask {

    final JavaPlugin plugin;
    final Runnable body;
    final boolean async;
    final long period;
    long nextRun;
    private volatile boolean cancelled;

    BukkitTask(JavaPlugin plugin, Runnable body, boolean async, long nextRun, long period) {
        this.plugin = plugin;
        this.body = body;
        this.async = async;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
