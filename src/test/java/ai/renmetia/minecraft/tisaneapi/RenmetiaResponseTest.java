/*
 * getAllowedAbuses keeps abuse of supported types and drops no_such_type. It then adds entity
 * findings: credit_card from its type and pii from the person summary's list, while person itself
 * is left out.
 */
package ai.renmetia.minecraft.tisaneapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class RenmetiaResponseTest {
  @Test
  void allowedAbusesAreTheSupportedTypesAndEntitySummaries() {
    RenmetiaResponse response = new RenmetiaResponse();
    response.setAbuse(List.of(new Abuse("personal_attack"), new Abuse("no_such_type")));
    response.setEntitiesSummary(List.of(new EntitySummary("credit_card", List.of()), new EntitySummary("person", List.of("pii"))));

    assertEquals(List.of("personal_attack", "credit_card", "pii"), response.getAllowedAbuses().stream().map(Abuse::getType).toList());
  }
}
