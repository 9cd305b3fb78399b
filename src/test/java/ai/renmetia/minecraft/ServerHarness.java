package ai.renmetia.minecraft;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.MinecraftServer;
import standin.RenmetiaApi;

/** Runs the plug-in on the stand-in server, as the server enables it, against the Renmetia stand-in. */
final class ServerHarness {
  /** What the server's console prints for each command it is handed. */
  static final String DISPATCHED = "CONSOLE issued server command: /";
  /**
   * One HTTP server on a free port (0 lets the OS choose) serves every test in the JVM and is
   * never stopped.
   */
  static final String HOST = startRenmetia();
  /**
   * Must be a directory, because config.yml is read from inside it.
   */
  private static final File CLASSES = classes();

  /** Writes the operator's renmetia-plugin-config.yml beside the plug-in: the shipped config.yml, the stand-in's host, then the given settings. */
  static void configure(String... settings) throws Exception {
    String config = Files.readString(CLASSES.toPath().resolve("config.yml"))
        + "\nrenmetia_host: " + HOST + "\n" + String.join("\n", settings) + "\n";
    // resolveSibling puts the file next to the classes directory, not inside it.
    Files.writeString(CLASSES.toPath().resolveSibling("renmetia-plugin-config.yml"), config);
  }

  /** Starts a server in the folder and loads the plug-in into it. */
  static MinecraftServer start(Path folder) throws Exception {
    MinecraftServer server = new MinecraftServer(folder.toFile());
    server.load(CLASSES);
    return server;
  }

  /** Carries out the console lines, each with the tasks it queues, and gives what the console printed. */
  static String console(MinecraftServer server, String... lines) {
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      for (String line : lines) {
        server.console(line);
        // Queued tasks run after each line, so every line sees the effects of the lines before it.
        server.runTasks();
      }
    } finally {
      // Restored in finally, so a failing command does not leave System.out captured for later
      // tests.
      System.setOut(console);
    }
    // Echoes the captured output to the real console so that it still shows in the test log.
    console.print(printed);
    return printed.toString();
  }

  private static String startRenmetia() {
    try {
      // The path is relative to the working directory, so tests must run from the project root.
      HttpServer renmetia = RenmetiaApi.start(0, Path.of("stubs/words.tsv"));
      return "http://127.0.0.1:" + renmetia.getAddress().getPort();
    } catch (Exception e) {
      // A failure here fails class initialization, so every test that uses the harness errors.
      throw new IllegalStateException(e);
    }
  }

  private static File classes() {
    try {
      return new File(RenmetiaAutoModerationPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private ServerHarness() {
  }
}
