/*
 * Checks when the plug-in stays enabled. With the test host alone, it enables, copies its default
 * config.yml into its data folder and handles chat. With both an API key and a host, or with
 * neither, it stops the server.
 */
package ai.renmetia.minecraft;

import static ai.renmetia.minecraft.ServerHarness.configure;
import static ai.renmetia.minecraft.ServerHarness.console;
import static ai.renmetia.minecraft.ServerHarness.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MinecraftServer;

class PluginStartTest {
  @TempDir
  Path folder;

  @Test
  void enablesWithRenmetiaHostAndReceivesEvents() throws Exception {
    configure();
    MinecraftServer server = start(folder);

    assertFalse(server.isStopped());
    // The host written by configure reaches the static CONFIG as the base URL.
    assertEquals(ServerHarness.HOST, RenmetiaAutoModerationPlugin.CONFIG.getBaseUrl());
    assertTrue(Files.exists(folder.resolve("plugins/RenmetiaAutoModeration/config.yml")));
    // The chat listener hides an insult
    String printed = console(server, "join Starter", "chat Starter idiot", "quit Starter");
    assertFalse(printed.contains("<Starter> idiot"), printed);
  }

  @Test
  void shutsDownUnlessExactlyOneOfApiKeyAndRenmetiaHostIsSet() throws Exception {
    configure("api_key: a-key");
    assertTrue(start(folder).isStopped());

    // An empty renmetia_host after the host line written by configure leaves neither a host nor a
    // key, which must also stop the server.
    configure("renmetia_host:");
    assertTrue(start(folder).isStopped());
  }
}
