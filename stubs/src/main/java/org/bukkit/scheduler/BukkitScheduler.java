// Stand-in for Bukkit's scheduler: the console runs the ticks.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (BukkitTask task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next == tick) {
                    task.next += task.period;
                    // A period of 0 or less runs the task once here; Bukkit repeats a period of 0
                    // every tick.
                    task.cancelled = task.period <= 0;
                    task.task.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
