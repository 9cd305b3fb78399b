package ai.renmetia.minecraft.tisaneapi;

import ai.renmetia.minecraft.RenmetiaAutoModerationPlugin;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import kong.unirest.Unirest;
import kong.unirest.json.JSONArray;
import kong.unirest.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renmetia REST Client class. Provides abstractions to call Renmetia's REST API Endpoints.
 */
public final class RenmetiaRestClient {
  private static final Logger log = LoggerFactory.getLogger(RenmetiaRestClient.class);
  private static final Gson GSON = new Gson();

  /**
   * Checks if a given username contains profanity or disturbing text, using usernames format (a single entity).
   *
   * @param username the username to evaluate.
   * @param language the language of the username.
   * @return object parsed from response.
   */
  public static RenmetiaResponse abusesForUsername(final String username, final String language) {
    // Alias format evaluates the username as a single entity. The game_violence_ok flag is sent in
    // memory with every username check.
    final var settings = new JSONObject()
        .put("format", "alias")
        .put("snippets", true)
        .put("explain", true)
        .put("memory", new JSONObject().put("flags", new JSONArray().put("game_violence_ok")));

    final var body = new JSONObject()
        .put("language", language)
        .put("content", username)
        .put("settings", settings);

    final var response =
        Unirest
            .post(RenmetiaAutoModerationPlugin.CONFIG.getBaseUrl() + "/parse")
            .headers(buildRequestHeaders())
            .body(body)
            .asJson();

    // On failure an empty response is returned, so callers see no abuses instead of an error.
    if (response == null || !response.isSuccess()) {
      log.error(
          "Request [{}] for checking if username is valid [body: {}] failed.",
          response,
          body);
      return new RenmetiaResponse();
    }

    // The JSON body is turned back into text so Gson can map fields such as entities_summary.
    final var renmetiaResponse = GSON.fromJson(response.getBody().toString(), RenmetiaResponse.class);

    // Translation is requested only when some allowed abuse was found, which avoids a second HTTP
    // call otherwise.
    if (renmetiaResponse.getAllowedAbuses().isEmpty()) {
      return renmetiaResponse;
    }

    var renmetiaResponseLanguage = renmetiaResponse.getLanguage();
    // A missing detected language falls back to the caller's language.
    if (renmetiaResponseLanguage == null) {
      renmetiaResponseLanguage = language;
    }

    // English is never translated. If translation fails, translatedText is set to an empty string,
    // not null.
    if (!renmetiaResponseLanguage.equals("en")) {
      // The source language sent is the caller's, not the detected one.
      final var translatedUsername = translate(username, language, "alias");
      renmetiaResponse.setTranslatedText(translatedUsername);
    }
    return renmetiaResponse;
  }

  /**
   * Translates a string using Renmetia.
   *
   * @param message  the string that will be translated.
   * @param language the source language of the message.
   * @param format   the format of the source message.
   * @return the message translated to English.
   */
  public static String translate(final String message, final String language, final String format) {
    // The target language is always English.
    final var settings = new JSONObject().put("format", format).put("explain", true);
    final var body = new JSONObject()
        .put("from", language)
        .put("to", "en")
        .put("content", message)
        .put("settings", settings);

    final var response =
        Unirest.post(RenmetiaAutoModerationPlugin.CONFIG.getBaseUrl() + "/transform")
            .headers(buildRequestHeaders())
            .body(body)
            .asString();

    if (response == null || !response.isSuccess()) {
      log.error(
          "Request [{}] for translating text [body: {}] failed.",
          response,
          body);
      // An empty string marks failure; callers cannot tell it apart from an empty translation.
      return "";
    }

    // The body is returned as raw text, without parsing.
    return response.getBody();
  }

  /**
   * Helper method that prepares the required HTTP Headers to send in Renmetia REST API calls.
   *
   * @return a map with the required HTTP Headers to use for Renmetia REST API calls.
   */
  private static Map<String, String> buildRequestHeaders() {
    final var headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json");

    // The subscription key header is added only when a non-blank API key is configured.
    if (StringUtils.isNotBlank(RenmetiaAutoModerationPlugin.CONFIG.getApiKey())) {
      headers.put("Ocp-Apim-Subscription-Key", RenmetiaAutoModerationPlugin.CONFIG.getApiKey());
    }
    return headers;
  }

  /**
   * Only static methods are offered, so instances are never needed.
   */
  private RenmetiaRestClient() {
  }

  /**
   * Checks a chat message for abuses using the dialogue format, translating it to English when needed.
   * Single "y"/"n" answers are never translated.
   *
   * @param message  the chat message to evaluate.
   * @param language the language of the message.
   * @return object parsed from response.
   */
  public static RenmetiaResponse getAbuseCommands(String message, String language) {
    // Uses dialogue format, where the username check uses alias.
    final var settings = new JSONObject()
        .put("format", "dialogue")
        .put("snippets", true)
        .put("explain", true)
        .put("memory", new JSONObject().put("flags", new JSONArray().put("game_violence_ok")));

    final var body = new JSONObject()
        .put("language", language)
        .put("content", message)
        .put("settings", settings);

    final var response =
        Unirest
            .post(RenmetiaAutoModerationPlugin.CONFIG.getBaseUrl() + "/parse")
            .headers(buildRequestHeaders())
            .body(body)
            .asJson();

    // Failure handling matches abusesForUsername: an empty response with no abuses.
    if (response == null || !response.isSuccess()) {
      log.error(
          "Request [{}] for checking if username is valid [body: {}] failed.",
          response,
          body);
      return new RenmetiaResponse();
    }

    final var renmetiaResponse = GSON.fromJson(response.getBody().toString(), RenmetiaResponse.class);

    // Single "y" or "n" answers, in any case, keep their abuses but are never translated.
    if (renmetiaResponse.getAllowedAbuses().isEmpty() ||
        "y".equalsIgnoreCase(message) ||
        "n".equalsIgnoreCase(message)) {
      return renmetiaResponse;
    }

    var renmetiaResponseLanguage = renmetiaResponse.getLanguage();
    if (renmetiaResponseLanguage == null) {
      renmetiaResponseLanguage = language;
    }

    if (!renmetiaResponseLanguage.equals("en")) {
      // The caller's language is sent as the source even when a different one was detected.
      final var translatedText = translate(message, language, "dialogue");
      renmetiaResponse.setTranslatedText(translatedText);
    }
    return renmetiaResponse;
  }
}
