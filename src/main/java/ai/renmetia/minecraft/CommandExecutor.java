/*
 * Builds console commands from configured templates to punish a player for a disallowed username
 * or an abusive action. Each public method reads a template, may cut off its quoted explanation,
 * fills in the placeholders and passes the result to a dispatch helper. The username path
 * dispatches at once on the calling thread, while the abuse path schedules dispatch as a plugin
 * task. A missing or blank template only logs an error.
 */
package ai.renmetia.minecraft;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandExecutor {

    private static final Logger log = LoggerFactory.getLogger(CommandExecutor.class);

    public static void prosecuteNotAllowedUsername(FileConfiguration config, Server server, String username, boolean includeExplanation,
                                                   String explanation) {

        // The template always comes from the fixed key player_join_command.
        String commandForExecution = config.getString("player_join_command");

        if (StringUtils.isNotBlank(commandForExecution)) {

            // Without an explanation, everything from the first double quote on is dropped: kick
            // {player} "{renmetia_explanation}" becomes "kick {player} ", then "kick Steve " for
            // username Steve. A template that starts with a quote leaves an empty command.
            if (!includeExplanation) {
                String[] commandAndExplanation = commandForExecution.split("\"");

                commandForExecution = commandAndExplanation[0];
            }

            commandForExecution = commandForExecution.replace("{player}", username);

            // A null or empty explanation removes the placeholder rather than leaving it as
            // literal text.
            if (explanation != null && !explanation.isEmpty()) {
                commandForExecution = commandForExecution.replace("{renmetia_explanation}", explanation);
            } else {
                commandForExecution = commandForExecution.replace("{renmetia_explanation}", "");
            }

            tryToExecuteCommand(server, commandForExecution);

        } else {
            log.error("Player '{}' could not be prosecuted for not allowed username because '{}' is not defined.", username, "player_join_command");
        }
    }

    public static void prosecuteAbusiveCommand(FileConfiguration config, Server server, String attacker, String target, String message,
                                               String abuseType, RenmetiaAutoModerationPlugin plugin, boolean includeExplanation,
                                               String explanation) {

        // The key is built from the abuse type, so type spam reads spam_command.
        String commandForExecution = config.getString(abuseType + "_command");

        if (StringUtils.isNotBlank(commandForExecution)) {

            if (!includeExplanation) {
                String[] commandAndExplanation = commandForExecution.split("\"");

                commandForExecution = commandAndExplanation[0];
            }

            // Each placeholder is replaced at every occurrence, and only when the template
            // contains it.
            if (commandForExecution.contains("{player}")) {
                commandForExecution = commandForExecution.replace("{player}", attacker);
            }

            if (commandForExecution.contains("{target}")) {
                commandForExecution = commandForExecution.replace("{target}", target);
            }

            if (commandForExecution.contains("{text}")) {
                commandForExecution = commandForExecution.replace("{text}", message);
            }

            if (explanation != null && !explanation.isEmpty()) {
                commandForExecution = commandForExecution.replace("{renmetia_explanation}", explanation);
            } else {
                commandForExecution = commandForExecution.replace("{renmetia_explanation}", "");
            }

            tryToExecuteCommand(server, plugin, commandForExecution);

        } else {
            log.error("Player '{}' could not be prosecuted for abusive command because '{}' is not defined.", attacker, abuseType);
        }
    }

    private static void tryToExecuteCommand(Server server, String command) {
        try {
            // Runs as the console sender; a false result means the server did not handle the
            // command, which is logged.
            boolean executed = Bukkit.dispatchCommand(server.getConsoleSender(), command);

            if (!executed) {
                log.error("Command '{}' could not be executed.", command);
            }
        } catch (Exception e) {
            log.error("Command '{}' could not be executed.", command, e);
        }
    }

    private static void tryToExecuteCommand(Server server, RenmetiaAutoModerationPlugin plugin, String command) {
        try {
            // The scheduler runs the command later on the main server thread, so this catch covers
            // only scheduling failures, not errors raised inside the task.
            Bukkit.getScheduler().runTask(plugin, () -> {
                boolean executed = Bukkit.dispatchCommand(server.getConsoleSender(), command);

                if (!executed) {
                    log.error("Command '{}' could not be executed.", command);
                }
            });
        } catch (Exception e) {
            log.error("Command '{}' could not be executed.", command, e);
        }
    }

    /**
     * Holds only static methods, so instantiation is blocked.
     */
    private CommandExecutor() {
    }
}
