/*
 * Screens player names and chat through a remote moderation REST client and issues punishment
 * commands through CommandExecutor when abuse is reported. On enable it loads settings into the
 * shared CONFIG, optionally connects a Discord channel, registers itself for join, quit, chat and
 * player-hit events, and starts a timer that prunes old events. Join and quit keep
 * usernameToPlayer in step with who is online, and hits and suspected insults are recorded as
 * GameEvents in events. With two-factor moderation on, a personal attack is not punished at once:
 * the insulted player is asked Y/N, and a "y" chat reply within a minute triggers the punishment.
 * Each punishment is reported to the console, Discord and online admins.
 */
package ai.renmetia.minecraft;

import ai.renmetia.minecraft.entity.EventType;
import ai.renmetia.minecraft.entity.GameEvent;
import ai.renmetia.minecraft.tisaneapi.Abuse;
import ai.renmetia.minecraft.tisaneapi.RenmetiaResponse;
import ai.renmetia.minecraft.tisaneapi.RenmetiaRestClient;

import java.io.File;
import java.security.CodeSource;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RenmetiaAutoModerationPlugin extends JavaPlugin implements Listener
{
    // Logger
    private static final Logger log = LoggerFactory.getLogger(RenmetiaAutoModerationPlugin.class);

    // State
    private static final Map<String, Player> usernameToPlayer = new HashMap<>();
    /**
     * Recent hit and insult events, shared by the event handlers and the pruning timer; the timer
     * replaces the whole Vector rather than editing it.
     */
    private Vector<GameEvent> events = new Vector<>();
    /**
     * Static, so the static notification helper can reach the Discord channel and admin list that
     * onEnable stores here.
     */
    public static final Configuration CONFIG = new Configuration();

    /**
     * Reads settings from renmetia-plugin-config.yml in the directory holding the plugin jar, not
     * from the plugin data folder. The file is re-read on every call, so edits take effect on the
     * next event without a reload.
     */
    @Override
    public @NotNull FileConfiguration getConfig()
    {
        try
        {
            // Get the JAR file path
            CodeSource codeSource = RenmetiaAutoModerationPlugin.class.getProtectionDomain().getCodeSource();
            // The jar's location URI is turned into a file path so its parent directory can be
            // taken on the next line.
            File jarFile = new File(codeSource.getLocation().toURI().getPath());
            String jarDir = jarFile.getParentFile().getPath();

            // Define the configuration file path
            File file = new File(jarDir + File.separator + "renmetia-plugin-config.yml");

            // Bukkit's loader returns an empty configuration for a missing file rather than
            // throwing, so the fallback below covers only failures in resolving the jar path.
            return YamlConfiguration.loadConfiguration(file);
        }
        catch (Exception e)
        {
            log.error("There was an error while loading configuration.", e);
        }

        // Falls back to the standard plugin config only when locating the jar failed.
        return super.getConfig();
    }

    /**
     * Startup order matters: settings must be in CONFIG before events are registered, since every
     * handler reads CONFIG.
     */
    @Override
    public void onEnable()
    {
        // 1. Load configuration file
        // Get info from config file
        saveDefaultConfig();
        reloadConfig();
        // Goes through the overridden getConfig, so the values come from the file beside the jar.
        FileConfiguration config = getConfig();
        Server server = getServer();
        // Checks that exactly one of api_key and renmetia_host is set before the values are
        // stored.
        validateApiKeyAndRenmetiaHost();

        CONFIG.setApiKey(config.getString("api_key"));
        // A non-blank renmetia_host selects an on-premises server; otherwise the hosted service
        // address is used.
        CONFIG.setBaseUrl(getBaseUrl(config));
        CONFIG.setAdminsToNotifyForIssuedModerationCommand(getAdminsToMessageModerationCommandIssuedNotification(config));
        CONFIG.setWhitelistedUsers(getWhitelistedUsersFromConfig(config));
        // Blocks enabling until Discord is connected when a token and channel ID are configured;
        // null means no Discord notifications.
        CONFIG.setDiscordChannel(getDiscordTextChannel(config));

        // 2. Register events
        server.getPluginManager().registerEvents(this, this);

        // 3. Check if server uses lite bans
        CONFIG.setUsesLiteBans(
            Arrays.stream(server.getPluginManager().getPlugins())
                            .anyMatch(plugin -> StringUtils.containsIgnoreCase(plugin.getName(), "LiteBans"))
        );

        // 4. Delete events older than one minute
        new BukkitRunnable()
        {
            // Runs on the server thread, first after 1200 ticks and then every 1200 ticks, which
            // is 60 seconds at 20 ticks per second. It keeps only events whose timestamp passes
            // the same 60-second test used for matching replies.
            @Override
            public void run()
            {
                // Remove events that happened more than a minute ago
                events  =   events.parallelStream()
                                    .filter(gameEvent -> isEventLessThanOneMinute(gameEvent.getTimestamp()))
                                    .collect(Collectors.toCollection(Vector::new));
            }
        }.runTaskTimer(this, 20 * 60, 20 * 60);
    }

    /**
     * Both keys set, or neither set, logs an error and asks the server to shut down. Only a
     * missing key (null) counts as unset.
     */
    private void validateApiKeyAndRenmetiaHost()
    {
        FileConfiguration config    =   getConfig();
        Server server               =   getServer();
        String apiKey               =   config.getString("api_key");
        String host                 =   config.getString("renmetia_host");

        if(apiKey != null && host != null)
        {
            log.error("Both api_key and renmetia_host are set. Set api_key for SaaS, renmetia_host for on-prem Renmetia but not both.");
            server.shutdown();
        }

        if(apiKey == null && host == null)
        {
            log.error("Both api_key nor renmetia_host are empty or not set.");
            server.shutdown();
        }
    }

    /**
     * The host value is returned as written, so it must already be a full base URL.
     */
    private static String getBaseUrl(FileConfiguration config)
    {
        String onPremiseHostUrl = config.getString("renmetia_host");

        // On-prem
        if(StringUtils.isNotBlank(onPremiseHostUrl)) return onPremiseHostUrl;

        // Else, SaaS
        return "https://api.renmetia.ai";
    }

    /**
     * message_admin is a comma-separated list of player names and becomes an empty list when
     * absent. StringUtils.split drops empty tokens but does not trim, so "alice, bob" gives
     * "alice" and " bob".
     */
    private List<String> getAdminsToMessageModerationCommandIssuedNotification(FileConfiguration config)
    {
        return Arrays
                    .stream(Optional.ofNullable(StringUtils.split(config.getString("message_admin"), ","))
                    .orElse(new String[]{})
            )
            .toList();
    }

    /**
     * Same parsing as the admin list, applied to whitelisted_users; whitelisted players still
     * trigger notifications but are never prosecuted.
     */
    private List<String> getWhitelistedUsersFromConfig(FileConfiguration config)
    {
        return Arrays
            .stream(Optional.ofNullable(StringUtils.split(config.getString("whitelisted_users"), ","))
            .orElse(new String[]{})
        )
        .toList();
    }

    /**
     * Returns null when either setting is blank, when the JDA login or wait fails, or when the bot
     * cannot see a text channel with that ID.
     */
    private static TextChannel getDiscordTextChannel(FileConfiguration config)
    {
        String discordServerToken = config.getString("discord_server_token");
        String discordAlertChannelId = config.getString("discord_alert_channel_id");

        if (!StringUtils.isBlank(discordServerToken) && !StringUtils.isBlank(discordAlertChannelId))
        {
            JDA jda = JDABuilder
                .createDefault(discordServerToken)
                .setActivity(Activity.playing("PLAYING"))
                .build();

            try
            {
                // getTextChannelById only sees channels once the JDA cache is loaded, which is why
                // this waits for ready first.
                jda.awaitReady();
                return jda.getTextChannelById(discordAlertChannelId);
            }
            catch (Exception e)
            {
                log.error("There was an error while getting Discord text channel.", e);
            }
        }

        return null;
    }

    /**
     * Delivers a report to three places in turn: standard output, the Discord channel if one was
     * found, and each admin from message_admin who is online.
     */
    private static void sendModerationCommandIssuedNotification(String message)
    {
        // print in console
        System.out.println(message);

        // Send message to Discord if set
        if (CONFIG.getDiscordChannel() != null)
        {
            // queue() sends asynchronously, so a Discord failure does not stop the in-game notices
            // below.
            CONFIG.getDiscordChannel().sendMessage(message).queue();
        }

        // Send message to online admins in game
        CONFIG.getAdminsToNotifyForIssuedModerationCommand().forEach(admin -> {
            // Admin names must match the in-game name exactly, since this is a plain map lookup
            // keyed by getName().
            Player player = usernameToPlayer.get(admin);

            if (player != null)
            {
                player.sendMessage(message);
            }
        });
    }

    /**
     * Registers the joining player for name lookups, then checks the name itself with the
     * moderation service.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        // Add player to the mapping for name to player
        Player player = event.getPlayer();
        String username = player.getName();

        // Must happen before any chat, because prosecution and two-factor prompts only act on
        // names found in this map.
        usernameToPlayer.put(username, player);

        // Check the username for abuse
        FileConfiguration config                =   getConfig();
        List<String> whitelistedUsers           =   CONFIG.getWhitelistedUsers();
        // Defaults to "en" when username_language is not set.
        String usernameLanguage                 =   Optional.ofNullable(config.getString("username_language")).orElse("en");
        // Boolean.parseBoolean accepts only "true" in any case, whereas the chat handler's
        // BooleanUtils.toBoolean also accepts values such as "yes" or "on".
        boolean includedExplanation             =   Boolean.parseBoolean(getConfig().getString("include_explanation"));
        RenmetiaResponse renmetiaResponse           =   RenmetiaRestClient.abusesForUsername(username, usernameLanguage);
        List<Abuse> abuses                      =   renmetiaResponse.getAbuse();

        // Abuse detected in the username
        if (!abuses.isEmpty())
        {
            // Abuse detected, so prosecute unless whitelisted
            String explanation  = abuses.getFirst().getExplanation();

            // A whitelisted name skips the punishment, but the report below is still sent.
            if (!whitelistedUsers.contains(username))
            {
                CommandExecutor.prosecuteNotAllowedUsername(config, getServer(), username, includedExplanation, explanation);
            }

            // Message to inform about abuse
            String message = "Abuse detected for username \"" + username + "\"";

            if (includedExplanation && explanation != null && !explanation.isEmpty())
            {
                message = message + " Explanation: " + explanation + ".";
            }

            // Translation is appended only when shouldTranslate holds and the service returned
            // translated text.
            if (shouldTranslate(config) && renmetiaResponse.getTranslatedText() != null)
            {
                message = message + " In English: " + renmetiaResponse.getTranslatedText() + ".";
            }

            // Notify that moderation command was issued
            sendModerationCommandIssuedNotification(message);
        }
    }

    /**
     * Keeps the map to online players only, so offline players are neither punished nor prompted.
     */
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event)
    {
        // Remove player from the mapping for name to player
        usernameToPlayer.remove(event.getPlayer().getName());
    }

    /**
     * Each allowed abuse with a non-blank type hides the message; personal attacks are routed to
     * the two-factor prompt when enabled, and the rest are prosecuted at once.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event)
    {
        // Get the chat language
        // Get list of admins, so that their messages are ignored
        FileConfiguration config                = getConfig();
        // Defaults to "en"; the same key also controls whether shouldTranslate appends English
        // text.
        String language                         = Optional.ofNullable(config.getString("chat_language")).orElse("en");
        String message                          = event.getMessage();
        String username                         = event.getPlayer().getName();
        String messageAdmins                    = StringUtils.trimToEmpty(config.getString("message_admin"));
        // Plain String.split on the trimmed value, so an unset message_admin yields a list holding
        // one empty string, which matches no real name.
        List<String> admins                     = Arrays.stream(messageAdmins.split(",")).toList();

        // Messages from server administrators are ignored
        if (admins.contains(username))
        {
            return;
        }

        // enable_2f turns on two-factor moderation, in which insulted players decide on
        // punishment.
        boolean twoFactorEnabled              	= BooleanUtils.toBoolean(getConfig().getString("enable_2f"));
        boolean includedExplanation             = BooleanUtils.toBoolean(getConfig().getString("include_explanation"));
        RenmetiaResponse renmetiaResponse           = RenmetiaRestClient.getAbuseCommands(message, language);
        String translatedMessage                = renmetiaResponse.getTranslatedText();
        List<String> whitelistedUsers           = CONFIG.getWhitelistedUsers();

        // Abuse detected
        renmetiaResponse.getAllowedAbuses().forEach(abuseCommand -> {
            String    type          = abuseCommand.getType();
            String    explanation   = abuseCommand.getExplanation();

            // Blank types are ignored and do not cancel the message; any non-blank type cancels it
            // whichever branch runs.
            if (StringUtils.isNotBlank(type))
            {
                boolean isPersonalAttack    =   type.equals("personal_attack");

                // Two factor moderation enabled
                if (isPersonalAttack && twoFactorEnabled)
                {
                    handlePersonalAttackWithTwoFactorModerationEnabled(message, translatedMessage, username, type, explanation);
                }

                // 2FA not enabled, just execute the command
                else if (usernameToPlayer.get(username) != null && !whitelistedUsers.contains(username))
                {
                    // Runs only for an online, non-whitelisted sender; the empty string is passed
                    // as the target because a direct abuse has none.
                    CommandExecutor.prosecuteAbusiveCommand(config, getServer(), username, "", message, type, this, includedExplanation, explanation);

                    // Message to inform that moderation command was issued
                    String messageToSend = type + "; was issued for: " + username + ". Text: " + message + ".";

                    if (includedExplanation && explanation != null && !explanation.isEmpty())
                    {
                        messageToSend = messageToSend + " Explanation: " + explanation + ".";
                    }

                    if (shouldTranslate(config) && translatedMessage != null)
                    {
                        messageToSend = messageToSend + " In English: " + translatedMessage + ".";
                    }

                    // Notify that moderation command was issued
                    sendModerationCommandIssuedNotification(messageToSend);
                }

                // Is an attack, and thus the chat message needs to be removed
                event.setCancelled(true);
            }
        });

        // Get moderation response for 2FA
        if (message.equalsIgnoreCase("y") || ((message.equalsIgnoreCase("n") && twoFactorEnabled)))
        {
            // A "y" reply is checked even with two-factor off, while "n" is checked only when it
            // is on. This runs after the abuse loop, so the reply itself has already been
            // screened.
            handleTwoFactorModerationResponse(config, message, username, includedExplanation, event, whitelistedUsers);
        }
    }

    /**
     * True only when include_translation is enabled and chat_language is set to something other
     * than "en".
     */
    private boolean shouldTranslate(FileConfiguration config)
    {
        boolean includedTranslation = BooleanUtils.toBoolean(getConfig().getString("include_translation"));
        String language = Optional.ofNullable(config.getString("chat_language")).orElse("en");

        return includedTranslation && !language.equals("en");
    }

    /**
     * Matches a Y/N chat reply to the first recent personal-attack event whose target is the
     * replying player, and carries out that decision.
     */
    private void handleTwoFactorModerationResponse(FileConfiguration config,
                                                   String message,
                                                   String username,
                                                   boolean includedExplanation,
                                                   AsyncPlayerChatEvent event,
                                                   List<String> whitelistedUsers)
    {
        // A replier missing from the map is ignored, so the reply passes through as normal chat.
        if (usernameToPlayer.containsKey(username))
        {
            // Find an event in which the user was insulted < 1 minute ago
            events.stream()
                    .filter(gameEvent ->    filterRecentPersonalAttackEventsForPlayer(username, gameEvent))
                    .findFirst()
                    .ifPresent(eventInsultedPlayer -> {

                        // A "n" hides the reply but leaves the event in place, so it stays
                        // matchable until it is older than a minute or the timer prunes it.
                        if (message.equalsIgnoreCase("n"))
                        {
                            // Punishment declined, hide the reply from chat
                            event.setCancelled(true);
                            return;
                        }

                        // Insulted player answered yes, so punish the attacker
                        String attacker     = eventInsultedPlayer.getAttacker();
                        String target       = eventInsultedPlayer.getTarget();
                        EventType eventType = eventInsultedPlayer.getEventType();
                        String explanation  = eventInsultedPlayer.getExplanation();
                        String translatedMessageFromAttacker    = eventInsultedPlayer.getTranslatedMessage();
                        String originalMessageFromAttacker      = eventInsultedPlayer.getMessage();
                        // CHAT events come from an insult naming the replier; other events come
                        // from the hit branch and are punished as provoked attacks.
                        boolean isChatEvent                     = eventType.equals(EventType.CHAT);

                        // An offline or whitelisted attacker leaves the event untouched and the
                        // reply visible.
                        if (usernameToPlayer.get(attacker) != null && !whitelistedUsers.contains(attacker))
                        {
                            String messageToSend = null;
                            
                            // Issue moderation command
                            if (message.equalsIgnoreCase("y"))
                            {
                                // Here username is the replier who answered "y", and target is the
                                // event's target, passed to the executor with the attacker's
                                // original text.
                                if (isChatEvent)
                                {
                                    messageToSend = "personal_attack was issued for " + username + " by " + attacker +". Text: " + originalMessageFromAttacker + ".";
                                    CommandExecutor.prosecuteAbusiveCommand(config, getServer(), attacker, target, originalMessageFromAttacker, "personal_attack", this, includedExplanation, explanation);
                                }
                                else
                                {
                                    messageToSend = "provoked_personal_attack was issued for " + username + " by " + attacker + ". Text: " + originalMessageFromAttacker + ".";
                                    CommandExecutor.prosecuteAbusiveCommand(config, getServer(), attacker, target, originalMessageFromAttacker, "provoked_personal_attack", this, includedExplanation, explanation);
                                }
                            }

                            // After a punishment the report is built, the reply is hidden and the
                            // event is removed, so a second "y" cannot punish the same insult
                            // again.
                            if (messageToSend != null)
                            {
                                if (includedExplanation && explanation != null && !explanation.isEmpty())
                                {
                                    messageToSend = messageToSend + " Explanation: " + explanation + ".";
                                }

                                if (shouldTranslate(config) && translatedMessageFromAttacker != null)
                                {
                                    messageToSend = messageToSend + " In English: " + translatedMessageFromAttacker + ".";
                                }

                                // Notify that moderation command was issued
                                sendModerationCommandIssuedNotification(messageToSend);

                                // Hide the reply from chat
                                event.setCancelled(true);

                                // The insult is answered, so it is not punished again
                                events.remove(eventInsultedPlayer);
                            }
                        }
                    });
        }
    }

    /**
     * Events recorded by onPlayerHit carry an empty attack type, so only events created by the
     * two-factor handler can match.
     */
    private boolean filterRecentPersonalAttackEventsForPlayer(String username, GameEvent gameEvent)
    {
        return  gameEvent.getTarget().equals(username) &&
                isEventLessThanOneMinute(gameEvent.getTimestamp()) &&
                gameEvent.getTypeOfAttack().equals("personal_attack");
    }

    /**
     * Records pending personal-attack events and sends Y/N prompts. Online players named in the
     * message are asked first; if none is named, players who recently hit the speaker are asked
     * instead.
     */
    private void handlePersonalAttackWithTwoFactorModerationEnabled(String originalMessage,
                                                                    String translatedMessage,
                                                                    String username,
                                                                    String abuseCommand,
                                                                    String explanation)
    {
        // Every word is tried as a name, so ordinary words simply fail the online check below.
        List<String> potentialUsernames = getPotentialUsernames(originalMessage);
        boolean hasAtLeastOneValidUsernamePlayer = false;

        // Create an event for each player
        for (String target : potentialUsernames)
        {
            // Send message to offended player, so that it is decided whether to mute
            // Check if player is online
            if (usernameToPlayer.containsKey(target))
            {
                // Once any named player is online, the hit-based fallback below is skipped.
                hasAtLeastOneValidUsernamePlayer = true;

                // Create a chat event
                GameEvent abuseEvent = new GameEvent(username, target, abuseCommand, EventType.CHAT, originalMessage, translatedMessage, explanation);
                // The speaker is stored as attacker and the named player as target, which is how
                // the later "y" reply is matched.
                events.add(abuseEvent);
                Player playerToSendMessage = usernameToPlayer.get(target);

                // Send message
                if (translatedMessage == null)
                {
                    // The prompt tells the player to answer Y or N, which onPlayerChat picks up as
                    // a whole-message reply.
                    playerToSendMessage.sendMessage("It appears that you were insulted (Message: " + originalMessage + "). Punish " + username  + "? Y/N");
                }
                else
                {
                    playerToSendMessage.sendMessage("It appears that you were insulted (Message: " + originalMessage + ". In English:  " + translatedMessage + "). Punish " + username  + "? Y/N");
                }
            }
        }

        // Handle potential personal attack due to hit
        // Check if player is online
        if (!hasAtLeastOneValidUsernamePlayer)
        {
            // A player was hit, get his attacker, and send message to him
            List<String> attackers =    events.stream()
                    .filter(e -> isEventLessThanOneMinute(e.getTimestamp()) && e.getTarget().equals(username) && !e.isChatEvent())
                    .map(GameEvent::getAttacker)
                    .filter(usernameToPlayer::containsKey)
                    .distinct()
                    .toList();

            // Send a message to each attacker
            attackers.forEach(attacker -> {

                // Create hit event for each attacker
                GameEvent abuseEvent = new GameEvent(username, attacker, abuseCommand, EventType.PLAYER_HIT, originalMessage, translatedMessage, explanation);
                // Each hitter found above hit the speaker within the last minute; the new event
                // stores the speaker as attacker and the hitter as target. The hitter's "y" then
                // punishes the speaker with provoked_personal_attack.
                events.add(abuseEvent);
                // The attackers were filtered to keys of usernameToPlayer just above, so this
                // lookup finds an online player.
                Player playerToSendMessage = usernameToPlayer.get(attacker);

                // Send message
                if (translatedMessage == null)
                {
                    playerToSendMessage.sendMessage("It appears that you were insulted (Message: " + originalMessage + "). Punish " + username  + "? Y/N");
                }
                else
                {
                    playerToSendMessage.sendMessage("It appears that you were insulted (Message: " + originalMessage + ". In English:  " + translatedMessage + "). Punish " + username  + "? Y/N");
                }
            });
        }
    }

    private List<String> getPotentialUsernames(String message)
    {
        return  Arrays.stream(StringUtils.split(message, " "))
                                            .map(username -> StringUtils.remove(username, "@"))
                                            .distinct()
                                            .toList();
    }

    /**
     * Compares against the current epoch second, so timestamps must be epoch seconds. The bound is
     * inclusive: with a timestamp of 1000, the check passes at 1060 and fails at 1061.
     */
    public static boolean isEventLessThanOneMinute(long eventTimestamp)
    {
        long diff = Instant.now().getEpochSecond() - eventTimestamp;

        // Event was less than 1 minute old
        return diff <= 60;
    }

    /**
     * Records every player-on-player hit so that a later insult from the player who was hit can be
     * offered to the hitter for punishment.
     */
    @EventHandler
    public void onPlayerHit(EntityDamageByEntityEvent event)
    {
        // Ensure that the entities involved are players
        if ((event.getEntity() instanceof Player target) &&
            (event.getDamager() instanceof Player attacker))
        {
            // At this point, you know that a player hit another player
            GameEvent gameEvent = new GameEvent(attacker.getName(), target.getName(), "", EventType.PLAYER_HIT);
            // The empty attack type keeps this event from ever answering a Y/N reply; it only
            // serves the hitter lookup in the two-factor handler.
            this.events.add(gameEvent);
        }
    }
}
