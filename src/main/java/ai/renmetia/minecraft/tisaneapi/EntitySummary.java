/*
 * Models one entity summary entry, whose type may arrive as a single string or a JSON array, and
 * answers membership checks on its types and subtypes.
 */
package ai.renmetia.minecraft.tisaneapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kong.unirest.json.JSONArray;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EntitySummary {
  private Object type;
  private List<String> subtypes = new ArrayList<>();

  public boolean hasType(String type) {
    return getTypes().contains(type);
  }

  public boolean hasSubType(String subtype) {
    return subtypes.contains(subtype);
  }

  /**
   * A string becomes a one-element set and a JSONArray has each element stringified; any other
   * value, including null, gives an empty set, so hasType returns false.
   */
  private Set<String> getTypes() {
    if (type instanceof String typeString) {
      return Set.of(typeString);
    }
    if (type instanceof JSONArray array) {
      return IntStream
          .range(0, array.length())
          .mapToObj(array::get)
          .map(Object::toString)
          .collect(Collectors.toSet());
    }
    return Set.of();
  }
}
