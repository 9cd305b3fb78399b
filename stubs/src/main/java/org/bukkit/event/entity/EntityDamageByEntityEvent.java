// Stand-in for the Bukkit API (org.bukkit), which no reachable registry serves: only what the plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent {
  private final Entity damager;
  private final Entity entity;

  public EntityDamageByEntityEvent(Entity damager, Entity entity) {
    this.damager = damager;
    this.entity = entity;
  }

  public Entity getDamager() {
    return damager;
  }

  public Entity getEntity() {
    return entity;
  }
}
