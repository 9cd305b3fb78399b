// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit.command;

public interface CommandSender {
  void sendMessage(String message);

  String getName();
}
