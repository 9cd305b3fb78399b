// Stand-in for the Minecraft server, the host that loads plug-ins: it is not rebuilt, only played
// far enough to load, enable and drive a plug-in from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

/**
 * Started in a server folder, loads and enables each jar in plugins/, then reads console lines:
 * join NAME, quit NAME, chat NAME TEXT..., hit ATTACKER TARGET, stop.
 */
public class MinecraftServer implements Server, PluginManager, BukkitScheduler, CommandSender {
  private static final Logger log = LoggerFactory.getLogger(MinecraftServer.class);

  private final File folder;
  private final List<Plugin> plugins = new ArrayList<>();
  private final List<Object[]> handlers = new ArrayList<>();
  private final Map<String, Player> players = new HashMap<>();
  private final BlockingQueue<Runnable> mainThread = new LinkedBlockingQueue<>();
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
    Thread thread = new Thread(task, "Server timer");
    thread.setDaemon(true);
    return thread;
  });
  private volatile boolean stopped;

  public MinecraftServer(File folder) {
    this.folder = folder;
    Bukkit.setServer(this);
  }

  public static void main(String[] args) throws Exception {
    MinecraftServer server = new MinecraftServer(new File("."));
    File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
    for (File jar : jars == null ? new File[0] : jars) {
      try {
        server.load(jar);
      } catch (Exception e) {
        log.error("Could not load {}", jar, e);
      }
    }
    BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    Thread console = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
        for (String line; (line = in.readLine()) != null; ) {
          lines.add(line);
        }
      } catch (Exception e) {
        log.error("Console input failed", e);
      }
      lines.add("stop");
    });
    console.setDaemon(true);
    console.start();
    // Each tick runs the queued tasks first, then the next console line
    while (!server.stopped) {
      Runnable task = server.mainThread.poll();
      if (task != null) {
        task.run();
      } else {
        String line = lines.poll(50, TimeUnit.MILLISECONDS);
        if (line != null) {
          server.console(line);
        }
      }
    }
    server.runTasks();
    System.out.println("Server stopped");
    System.exit(0);
  }

  /** Loads a plug-in jar (or class folder) as a server does, from its plugin.yml, and enables it. */
  public void load(File jar) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
    Map<String, Object> description;
    try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
      description = new Yaml().load(in);
    }
    String name = (String) description.get("name");
    JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
    plugin.init(this, name, new File(folder, "plugins/" + name));
    plugins.add(plugin);
    log.info("Enabling {}", name);
    plugin.onEnable();
  }

  /** Carries out one console line. */
  public void console(String line) {
    if (stopped) {
      return;
    }
    String[] words = line.trim().split(" +", 3);
    try {
      switch (words[0]) {
        case "join" -> {
          Player player = new OnlinePlayer(words[1]);
          players.put(words[1], player);
          callEvent(new PlayerJoinEvent(player));
        }
        case "quit" -> callEvent(new PlayerQuitEvent(players.remove(words[1])));
        case "chat" -> {
          // The chat event is fired here on the main loop's thread, whereas Bukkit fires
          // AsyncPlayerChatEvent from a separate thread for player chat.
          AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(players.get(words[1]), words[2]);
          callEvent(event);
          if (!event.isCancelled()) {
            System.out.println("<" + words[1] + "> " + words[2]);
          }
        }
        case "hit" -> callEvent(new EntityDamageByEntityEvent(players.get(words[1]), players.get(words[2])));
        case "stop" -> shutdown();
        default -> throw new IllegalArgumentException(words[0]);
      }
    } catch (RuntimeException e) {
      System.out.println("Unknown command. Use: join NAME, quit NAME, chat NAME TEXT, hit ATTACKER TARGET, stop");
    }
  }

  /** Runs the tasks queued for the main thread. */
  public void runTasks() {
    for (Runnable task; (task = mainThread.poll()) != null; ) {
      task.run();
    }
  }

  /**
   * Calls each matching handler in registration order on the calling thread, unlike Bukkit, which
   * orders handlers by their EventPriority.
   */
  private void callEvent(Object event) {
    for (Object[] handler : handlers) {
      Method method = (Method) handler[1];
      if (method.getParameterTypes()[0].isInstance(event)) {
        try {
          method.invoke(handler[0], event);
        } catch (Exception e) {
          log.error("Could not pass event {} to {}", event.getClass().getSimpleName(), handler[0], e);
        }
      }
    }
  }

  @Override
  public void registerEvents(Listener listener, Plugin plugin) {
    // The plugin argument is ignored, so handlers are not tied to a plug-in, unlike Bukkit, which
    // keeps them per plug-in.
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
        handlers.add(new Object[] {listener, method});
      }
    }
  }

  @Override
  public Plugin[] getPlugins() {
    return plugins.toArray(new Plugin[0]);
  }

  @Override
  public void runTask(Plugin plugin, Runnable task) {
    mainThread.add(task);
  }

  @Override
  public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
    timer.scheduleAtFixedRate(() -> mainThread.add(task), delay * 50, period * 50, TimeUnit.MILLISECONDS);
  }

  /** This server has no commands of its own: it shows the command line on the console. */
  @Override
  public boolean dispatchCommand(CommandSender sender, String commandLine) {
    // No command is run: Bukkit's dispatchCommand executes the command and returns whether it was
    // found, but here it is only printed and true comes back.
    System.out.println(sender.getName() + " issued server command: /" + commandLine);
    return true;
  }

  @Override
  public CommandSender getConsoleSender() {
    return this;
  }

  @Override
  public PluginManager getPluginManager() {
    return this;
  }

  @Override
  public BukkitScheduler getScheduler() {
    return this;
  }

  @Override
  public void shutdown() {
    // Only sets the flag that ends the main loop; plug-ins are not disabled, unlike Bukkit's
    // shutdown, which disables each plug-in.
    stopped = true;
  }

  public boolean isStopped() {
    return stopped;
  }

  @Override
  public String getName() {
    return "CONSOLE";
  }

  @Override
  public void sendMessage(String message) {
    System.out.println(message);
  }

  private record OnlinePlayer(String name) implements Player {
    @Override
    public String getName() {
      return name;
    }

    @Override
    public void sendMessage(String message) {
      System.out.println("[to " + name + "] " + message);
    }
  }
}
