/*
 * Holds one game event record: who acted on whom, the kind of attack, the event type and, for
 * chat, the original message with its translation and an explanation. Lombok generates the
 * accessors, equals, hashCode and the empty and all-field constructors. The three hand-written
 * constructors fill progressively more fields and leave the rest null.
 */
package ai.renmetia.minecraft.entity;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class GameEvent {
  private String attacker;
  private String target;
  /**
   * Set to the current epoch second by every constructor except the all-args one, which overwrites
   * it with its argument.
   */
  private long timestamp = Instant.now().getEpochSecond();
  private String typeOfAttack;
  private EventType eventType;
  private String message;
  private String translatedMessage;
  private String explanation;

  public GameEvent(String attacker, String target, String typeOfAttack, EventType eventType) {
    this.attacker = attacker;
    this.target = target;
    this.typeOfAttack = typeOfAttack;
    this.eventType = eventType;
  }

  public GameEvent(
      String attacker,
      String target,
      String typeOfAttack,
      EventType eventType,
      String message,
          String translatedMessage) {
    this.attacker = attacker;
    this.target = target;
    this.typeOfAttack = typeOfAttack;
    this.eventType = eventType;
    this.message = message;
    this.translatedMessage = translatedMessage;
  }

  public GameEvent(
      String attacker,
      String target,
      String typeOfAttack,
      EventType eventType,
      String message,
          String translatedMessage,
      String explanation) {
    this.attacker = attacker;
    this.target = target;
    this.typeOfAttack = typeOfAttack;
    this.eventType = eventType;
    this.message = message;
    this.explanation = explanation;
    this.translatedMessage = translatedMessage;
  }

  /**
   * Only CHAT counts; a null event type gives false.
   */
  public boolean isChatEvent() {
    return eventType == EventType.CHAT;
  }
}
