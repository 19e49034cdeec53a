// Stand-in for the Paper API: sync tasks run on tick(); async ones on worker threads.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Paper's scheduler also offers runTaskLaterAsynchronously, callSyncMethod and getPendingTasks,
 * which this stub lacks.
 */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final Queue<Future<?>> running = new ConcurrentLinkedQueue<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Scheduler worker");
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    /** A delay of 0 still waits for the next tick. */
    public BukkitTask runTask(JavaPlugin plugin, Runnable task) { return schedule(plugin, task, false, 1, -1); }
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, delay, -1); }
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    /** Starts at once on a worker thread. */
    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(plugin, task, true, currentTick, -1);
        submit(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    private BukkitTask schedule(JavaPlugin plugin, Runnable body, boolean async, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, body, async, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public long getCurrentTick() { return currentTick; }

    /** Host use: one tick. Due sync tasks run here; due async ones go to a worker. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : tasks) {
            if (task.isCancelled()) {
                tasks.remove(task);
            } else if (task.nextRun <= currentTick) {
                if (task.period > 0) task.nextRun = currentTick + task.period; else tasks.remove(task);
                if (task.async) submit(task); else run(task);
            }
        }
    }

    private void submit(BukkitTask task) { running.add(workers.submit(() -> run(task))); }

    private static void run(BukkitTask task) {
        if (task.isCancelled()) return;
        try {
            task.body.run();
        } catch (RuntimeException e) {
            Logger.getLogger(task.plugin.getName()).log(Level.WARNING, "A task threw an exception", e);
        }
    }

    /** Host use: waits until every async run started so far has finished. */
    public void awaitAsync() throws InterruptedException, ExecutionException {
        Future<?> next;
        while ((next = running.poll()) != null) next.get();
    }

    public void cancelTasks(JavaPlugin plugin) {
        for (BukkitTask task : tasks) {
            if (task.plugin == plugin) task.cancel();
        }
    }
}
