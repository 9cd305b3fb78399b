// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
  /**
   * Returns nothing and allows scheduling the same runnable twice, unlike Bukkit, which returns a
   * BukkitTask and throws IllegalStateException if already scheduled.
   */
  public void runTaskTimer(Plugin plugin, long delay, long period) {
    Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
  }
}
