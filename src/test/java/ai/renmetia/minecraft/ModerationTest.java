/*
 * Drives whole moderation flows through ServerHarness. Each test writes settings and starts a
 * server on a fresh temporary folder. It then feeds console lines such as join, chat and quit, and
 * checks the captured console text for dispatched commands, admin notifications and visible chat
 * lines. The expected explanations and translations come from the word list the text-analysis
 * server answers from. Settings and the Discord channel live in the plug-in's static CONFIG, so a
 * test that changes the channel must put it back.
 */
package ai.renmetia.minecraft;

import static ai.renmetia.minecraft.ServerHarness.DISPATCHED;
import static ai.renmetia.minecraft.ServerHarness.configure;
import static ai.renmetia.minecraft.ServerHarness.console;
import static ai.renmetia.minecraft.ServerHarness.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ai.renmetia.minecraft.tisaneapi.RenmetiaRestClient;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;
import net.dv8tion.jda.api.requests.restaction.MessageCreateAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MinecraftServer;

class ModerationTest {
  @TempDir
  Path folder;

  @Test
  void joinChecksUsername() throws Exception {
    // LoserFriend is whitelisted, so its username is still reported but not punished, and Steve is
    // expected to produce no output at all.
    configure("message_admin: JoinAdmin", "whitelisted_users: LoserFriend");
    String printed = console(start(folder), "join JoinAdmin", "join TheIdiot", "join LoserFriend", "join Steve", "quit JoinAdmin");

    // The kick reason joins the username label with the explanation taken from the analysis
    // response.
    assertTrue(printed.contains(DISPATCHED + "kick TheIdiot \"Inappropriate username: Calling someone an idiot\""), printed);
    assertTrue(printed.contains("[to JoinAdmin] Abuse detected for username \"TheIdiot\" Explanation: Calling someone an idiot."), printed);
    assertTrue(printed.contains("Abuse detected for username \"LoserFriend\""), printed);
    assertFalse(printed.contains(DISPATCHED + "kick LoserFriend"), printed);
    // Any mention of Steve would mean a clean name produced a command or a notification.
    assertFalse(printed.contains("Steve"), printed);
  }

  @Test
  void chatDispatchesTheCommandOfEachAbuseType() throws Exception {
    configure("message_admin: ChatAdmin", "whitelisted_users: ChatFriend");
    String printed = console(start(folder), "join ChatAdmin", "join Chatter", "join ChatFriend",
        "chat Chatter damn you idiot", "chat Chatter card 4111111111111111", "chat Chatter hello all",
        "chat ChatAdmin idiot", "chat ChatFriend damn", "quit ChatAdmin");

    // One message with two findings yields one command per abuse type: damn gives a profanity warn
    // and idiot gives a ten-minute personal-attack mute.
    assertTrue(printed.contains(DISPATCHED + "warn Chatter \"Profanity: damn you idiot (Swearing)\""), printed);
    assertTrue(printed.contains(DISPATCHED + "mute Chatter 10m \"Personal attack: damn you idiot (Calling someone an idiot)\""), printed);
    assertTrue(printed.contains("[to ChatAdmin] personal_attack; was issued for: Chatter. Text: damn you idiot. Explanation: Calling someone an idiot."), printed);
    // The 16-digit number is reported as a credit_card entity, whose warn carries a fixed reason
    // with no explanation.
    assertTrue(printed.contains(DISPATCHED + "warn Chatter \"Do not share card numbers in chat\""), printed);
    assertTrue(printed.contains("<Chatter> hello all"), printed);
    // Chat with any finding is hidden, while clean chat such as hello all still shows.
    assertFalse(printed.contains("<Chatter> damn"), printed);
    assertFalse(printed.contains("issued for: ChatAdmin"), printed);
    // The admin's own insult is neither punished nor hidden.
    assertTrue(printed.contains("<ChatAdmin> idiot"), printed);
    // The whitelisted player's abusive chat leaves no trace at all: no command, no notification
    // and no chat line.
    assertFalse(printed.contains("ChatFriend"), printed);
  }

  @Test
  void nonEnglishTextIsTranslatedInNotifications() throws Exception {
    configure("username_language: es", "chat_language: es");
    String printed = console(start(folder), "join ElIdiota", "chat ElIdiota eres un idiota");

    // Usernames are matched anywhere in the text, so the Idiota inside ElIdiota is replaced and
    // gives Elidiot. Chat is matched as whole words, giving eres un idiot.
    assertTrue(printed.contains("Abuse detected for username \"ElIdiota\" Explanation: Calling someone an idiot. In English: Elidiot."), printed);
    assertTrue(printed.contains("Text: eres un idiota. Explanation: Calling someone an idiot. In English: eres un idiot."), printed);
  }

  @Test
  void commandsDropTheExplanationOrAreMissing() throws Exception {
    // A profanity_command with no value turns that command off, while the notification is still
    // printed.
    configure("include_explanation: false", "profanity_command:");
    String printed = console(start(folder), "join IdiotNoExplain", "join Swearer", "chat Swearer damn");

    // With explanations off, the kick line ends right after the name and a space.
    assertTrue(printed.contains(DISPATCHED + "kick IdiotNoExplain \n"), printed);
    assertTrue(printed.contains("profanity; was issued for: Swearer. Text: damn."), printed);
    assertFalse(printed.contains(DISPATCHED + "warn Swearer"), printed);
  }

  @Test
  void notificationsGoToTheDiscordChannel() throws Exception {
    configure();
    MinecraftServer server = start(folder);
    List<String> sent = new ArrayList<>();
    // The proxy acts as the channel: any call other than sendMessage fails the test, and each
    // message text is recorded.
    RenmetiaAutoModerationPlugin.CONFIG.setDiscordChannel((TextChannel) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {TextChannel.class}, (channel, method, args) -> {
          assertEquals("sendMessage", method.getName());
          sent.add(args[0].toString());
          // The returned action answers every call with null, so queueing the message does nothing
          // further.
          return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MessageCreateAction.class},
              (action, queue, none) -> null);
        }));
    try {
      console(server, "join DiscordChatter", "chat DiscordChatter moron");
    } finally {
      // CONFIG is static and outlives this test, so the channel is cleared even if the console run
      // throws.
      RenmetiaAutoModerationPlugin.CONFIG.setDiscordChannel(null);
    }

    // Only the chat notification reaches the channel, and the clean join sends nothing.
    assertEquals(List.of("personal_attack; was issued for: DiscordChatter. Text: moron. Explanation: Calling someone a moron."), sent);
  }

  @Test
  void failedRenmetiaRequestDispatchesNothing() throws Exception {
    // With the host pointing under /missing, requests reach neither the /parse nor the /transform
    // handler, so each analysis call fails.
    configure("renmetia_host: " + ServerHarness.HOST + "/missing");
    String printed = console(start(folder), "join MissingIdiot", "chat MissingIdiot idiot");

    // A failed request gives an empty abuse list instead of throwing, which is why nothing is
    // dispatched and the chat line still shows.
    assertTrue(RenmetiaRestClient.getAbuseCommands("idiot", "en").getAbuse().isEmpty());
    assertFalse(printed.contains(DISPATCHED), printed);
    assertTrue(printed.contains("<MissingIdiot> idiot"), printed);
  }
}
