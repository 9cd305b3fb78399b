// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
  private static final Logger log = LoggerFactory.getLogger(YamlConfiguration.class);

  private YamlConfiguration(Map<String, Object> values) {
    super(values);
  }

  /** Reads the YAML file; a file that cannot be read or parsed gives an empty configuration. */
  public static YamlConfiguration loadConfiguration(File file) {
    Map<String, Object> values = new HashMap<>();
    try (Reader reader = new FileReader(file)) {
      Map<String, Object> loaded = new Yaml().load(reader);
      if (loaded != null) {
        values.putAll(loaded);
      }
    } catch (IOException | YAMLException e) {
      log.error("Cannot load {}", file, e);
    }
    return new YamlConfiguration(values);
  }
}
