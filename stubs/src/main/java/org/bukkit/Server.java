// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
  CommandSender getConsoleSender();

  PluginManager getPluginManager();

  BukkitScheduler getScheduler();

  boolean dispatchCommand(CommandSender sender, String commandLine);

  void shutdown();
}
