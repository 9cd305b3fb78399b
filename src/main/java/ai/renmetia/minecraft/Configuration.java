/*
 * Lombok-generated settings holder for the API key, base URL, LiteBans flag, user lists and
 * Discord channel, with accessors, equality and toString.
 */
package ai.renmetia.minecraft;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Configuration {

    private String apiKey;
    private String baseUrl;
    private boolean usesLiteBans;
    /**
     * Lists start empty under the no-args constructor; the all-args constructor uses whatever is
     * passed.
     */
    private List<String> adminsToNotifyForIssuedModerationCommand = new ArrayList<>();
    private List<String> whitelistedUsers = new ArrayList<>();
    private TextChannel discordChannel;
}
