// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
  /** Runs the task on the server's main thread. */
  void runTask(Plugin plugin, Runnable task);

  /** Runs the task on the main thread after delay ticks, then every period ticks (a tick is 50 ms). */
  void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
