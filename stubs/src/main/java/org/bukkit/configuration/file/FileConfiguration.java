// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
  private final Map<String, Object> values;

  protected FileConfiguration(Map<String, Object> values) {
    this.values = values;
  }

  /** The text of the value at the key, or null when it has none. */
  public String getString(String path) {
    Object value = values.get(path);
    return value == null ? null : value.toString();
  }
}
