/*
 * Labels a game event as either a player hit or a chat message.
 */
package ai.renmetia.minecraft.entity;

public enum EventType {
  PLAYER_HIT,
  CHAT
}
