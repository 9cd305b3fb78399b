// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
  private Server server;
  private String name;
  private File dataFolder;
  private FileConfiguration config;

  /** Called by the server that loads the plug-in, before onEnable. */
  public final void init(Server server, String name, File dataFolder) {
    this.server = server;
    this.name = name;
    this.dataFolder = dataFolder;
  }

  public void onEnable() {
  }

  public final Server getServer() {
    return server;
  }

  public final String getName() {
    return name;
  }

  public FileConfiguration getConfig() {
    if (config == null) {
      reloadConfig();
    }
    return config;
  }

  public void reloadConfig() {
    config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
  }

  /** Copies the jar's config.yml into the data folder unless it is there already. */
  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    if (file.exists()) {
      return;
    }
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
      if (in == null) {
        throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found in " + name);
      }
      dataFolder.mkdirs();
      Files.copy(in, file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
