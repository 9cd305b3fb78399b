// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  private static Server server;

  public static void setServer(Server server) {
    // Replaces any earlier server, unlike Bukkit, which throws UnsupportedOperationException when
    // one is already set.
    Bukkit.server = server;
  }

  public static BukkitScheduler getScheduler() {
    return server.getScheduler();
  }

  public static boolean dispatchCommand(CommandSender sender, String commandLine) {
    return server.dispatchCommand(sender, commandLine);
  }

  private Bukkit() {
  }
}
