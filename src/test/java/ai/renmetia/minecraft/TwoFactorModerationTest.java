/*
 * With enable_2f on, a personal attack aimed at another player is held until that player answers Y
 * or N in chat. Other findings, such as profanity, are acted on at once. The target comes from a
 * name in the message or, after a hit, from who hit the speaker. Each test starts a server in a
 * temporary folder and checks the console text.
 */
package ai.renmetia.minecraft;

import static ai.renmetia.minecraft.ServerHarness.DISPATCHED;
import static ai.renmetia.minecraft.ServerHarness.configure;
import static ai.renmetia.minecraft.ServerHarness.console;
import static ai.renmetia.minecraft.ServerHarness.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MinecraftServer;

class TwoFactorModerationTest {
  @TempDir
  Path folder;

  @Test
  void insultedPlayerAnswersYesOrNo() throws Exception {
    // The custom command fills {player} with the speaker and {target} with the insulted player, as
    // the expected mute line shows.
    configure("enable_2f: true", "personal_attack_command: 'mute {player} \"insulted {target}\"'");
    MinecraftServer server = start(folder);
    String printed = console(server, "join Alice", "join Bob", "chat Alice Bob is an idiot damn @Bob");

    assertTrue(printed.contains("[to Bob] It appears that you were insulted (Message: Bob is an idiot damn @Bob). Punish Alice? Y/N"), printed);
    // The profanity warn goes out at once, while the mute waits for Bob and Alice's line stays
    // hidden.
    assertTrue(printed.contains(DISPATCHED + "warn Alice"), printed);
    assertFalse(printed.contains(DISPATCHED + "mute") || printed.contains("<Alice>"), printed);

    // Bob's y releases the held command, and the answer itself is not shown as chat.
    printed = console(server, "chat Bob y");
    assertTrue(printed.contains(DISPATCHED + "mute Alice \"insulted Bob\""), printed);
    assertTrue(printed.contains("personal_attack was issued for Bob by Alice. Text: Bob is an idiot damn @Bob."), printed);
    assertFalse(printed.contains("<Bob>"), printed);
    // The question is used up, so a second y dispatches nothing.
    assertFalse(console(server, "chat Bob y").contains(DISPATCHED));

    // On a fresh server Bob answers n, so nothing is dispatched and the answer stays hidden.
    printed = console(start(folder), "join Alice", "join Bob", "chat Alice @Bob idiot", "chat Bob n", "quit Alice", "quit Bob");
    assertFalse(printed.contains(DISPATCHED) || printed.contains("<Bob>"), printed);
  }

  @Test
  void hitPlayerIsAnsweredByTheHitter() throws Exception {
    configure("enable_2f: true");
    // Carol's hit on Dave makes Carol the target of Dave's later insult, so Carol is the one
    // asked.
    String printed = console(start(folder), "join Carol", "join Dave", "hit Carol Dave", "hit Carol Dave", "chat Dave you loser",
        "chat Carol y", "chat Carol y", "quit Carol", "quit Dave");

    assertTrue(printed.contains("[to Carol] It appears that you were insulted (Message: you loser). Punish Dave? Y/N"), printed);
    assertTrue(printed.contains(DISPATCHED + "warn Dave \"Insulted Carol after being hit: Calling someone a loser\""), printed);
    assertTrue(printed.contains("provoked_personal_attack was issued for Carol by Dave. Text: you loser."), printed);
    // Two hits and two answers still give one warn, so the first and last index of it are equal.
    assertEquals(printed.indexOf(DISPATCHED + "warn Dave"), printed.lastIndexOf(DISPATCHED + "warn Dave"), printed);
  }

  @Test
  void playersWhoQuitAreLeftOut() throws Exception {
    configure("enable_2f: true", "message_admin: QuitAdmin");
    String printed = console(start(folder), "join QuitAdmin", "join Erin", "join Frank", "hit Frank Erin", "quit QuitAdmin", "quit Frank",
        "chat Erin Frank is an idiot damn", "quit Erin");

    // With the admin and Frank gone, nobody is messaged, yet the profanity notification is still
    // printed.
    assertFalse(printed.contains("[to"), printed);
    assertTrue(printed.contains("profanity; was issued for: Erin"), printed);
  }

  @Test
  void eventsLastOneMinute() {
    long now = Instant.now().getEpochSecond();
    // The bound is inclusive: an event exactly 60 seconds old still counts, and one 61 seconds old
    // does not.
    assertTrue(RenmetiaAutoModerationPlugin.isEventLessThanOneMinute(now - 60));
    assertFalse(RenmetiaAutoModerationPlugin.isEventLessThanOneMinute(now - 61));
  }
}
