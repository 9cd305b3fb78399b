/*
 * Holds an abuse type and its explanation; Lombok's @Data generates the getters, setters, equals,
 * hashCode and toString.
 */
package ai.renmetia.minecraft.tisaneapi;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Abuse {
  private String type;
  private String explanation;

  public Abuse(String type) {
    this.type = type;
  }
}
