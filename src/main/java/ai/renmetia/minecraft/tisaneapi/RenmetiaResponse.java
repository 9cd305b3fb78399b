/*
 * Holds a parsed moderation response and reduces it to the abuses acted on. getAllowedAbuses keeps
 * the reported abuses whose type is in a fixed allow-list, then appends an Abuse for each
 * supported type or subtype found in the entity summaries.
 */
package ai.renmetia.minecraft.tisaneapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor

public class RenmetiaResponse {
  private final Set<String> supportedAbuses = Set.of(
      "personal_attack",
      "bigotry",
      "external_contact",
      "sexual_advances",
      "profanity",
      "disturbing",
      "provocation",
      "mental_issues",
      "allegation",
      "criminal_activity"
  );

  /**
   * Entity summary types that are reported as abuses of the same name.
   */
  private final Set<String> supportedEntitySummaryTypes = Set.of(
      "credit_card"
  );

  private final Set<String> supportedEntitySummarySubTypes = Set.of(
      "pii"
  );

  private String text;
  private String translatedText;
  private List<Abuse> abuse = new ArrayList<>();
  private String language;
  /**
   * Maps the snake_case JSON key onto this field when Gson parses the response.
   */
  @SerializedName("entities_summary")
  private List<EntitySummary> entitiesSummary = new ArrayList<>();

  public List<Abuse> getAllowedAbuses() {
    final var abuses =
        abuse
            .stream()
            .filter(a -> supportedAbuses.contains(a.getType()))
            .collect(Collectors.toList());

    // One entry can add two abuses: an entry with type credit_card and subtype pii adds
    // credit_card, then pii. Repeats across entries are all kept.
    entitiesSummary.forEach(entitySummary -> {
      supportedEntitySummaryTypes.forEach(type -> {
        if (entitySummary.hasType(type)) {
          abuses.add(new Abuse(type));
        }
      });

      supportedEntitySummarySubTypes.forEach(subType -> {
        if (entitySummary.hasSubType(subType)) {
          abuses.add(new Abuse(subType));
        }
      });
    });

    return abuses;
  }
}
