// Stand-in for Bukkit's BukkitTask.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable task;
    final long period;
    long next;
    boolean cancelled;

    BukkitTask(Runnable task, long next, long period) {
        this.task = task;
        this.next = next;
        this.period = period;
    }

    /**
     * Only sets a flag, whereas Bukkit's cancels the task in its scheduler.
     */
    public void cancel() { cancelled = true; }
}
