// Stand-in for the Renmetia text-analysis REST API, which cannot be reached from here: it answers
// /parse and /transform from a word list (a word, its abuse type, an explanation and, for a
// non-English word, its English, separated by tabs).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RenmetiaApi {
  private static final Pattern CARD_NUMBER = Pattern.compile("(?<!\\d)\\d{13,19}(?!\\d)");

  private record Word(String word, String type, String explanation, String english) {
  }

  /** Usage: RenmetiaApi PORT WORD_LIST */
  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
    System.out.println("Renmetia stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
  }

  public static HttpServer start(int port, Path wordList) throws IOException {
    List<Word> words = Files.readAllLines(wordList).stream()
        .filter(line -> !line.isBlank())
        .map(line -> line.split("\t"))
        .map(column -> new Word(column[0], column[1], column[2], column.length > 3 ? column[3] : null))
        .toList();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/parse", exchange -> answer(exchange, "application/json", request -> parse(words, request)));
    server.createContext("/transform", exchange -> answer(exchange, "text/plain", request -> transform(words, request)));
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange, String contentType, Function<JsonObject, String> handler)
      throws IOException {
    int status = 200;
    String answer;
    try {
      answer = handler.apply(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
          StandardCharsets.UTF_8)).getAsJsonObject());
    } catch (RuntimeException e) {
      status = 400;
      answer = "Bad request: " + e;
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** An alias (a username) holds a word anywhere; other formats hold it as a whole word. */
  private static Pattern pattern(Word word, JsonObject request) {
    String quoted = Pattern.quote(word.word());
    boolean alias = "alias".equals(request.getAsJsonObject("settings").get("format").getAsString());
    return Pattern.compile(alias ? quoted : "\\b" + quoted + "\\b",
        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
  }

  private static String parse(List<Word> words, JsonObject request) {
    String content = request.get("content").getAsString();
    boolean explain = request.getAsJsonObject("settings").get("explain").getAsBoolean();
    JsonArray abuse = new JsonArray();
    for (Word word : words) {
      Matcher matcher = pattern(word, request).matcher(content);
      while (matcher.find()) {
        JsonObject found = new JsonObject();
        found.addProperty("type", word.type());
        found.addProperty("text", matcher.group());
        found.addProperty("offset", matcher.start());
        found.addProperty("length", matcher.end() - matcher.start());
        if (explain) {
          found.addProperty("explanation", word.explanation());
        }
        abuse.add(found);
      }
    }
    JsonArray entities = new JsonArray();
    if (CARD_NUMBER.matcher(content).find()) {
      JsonObject card = new JsonObject();
      card.addProperty("type", "credit_card");
      entities.add(card);
    }
    JsonObject response = new JsonObject();
    response.addProperty("text", content);
    response.add("language", request.get("language"));
    response.add("abuse", abuse);
    response.add("entities_summary", entities);
    return response.toString();
  }

  private static String transform(List<Word> words, JsonObject request) {
    String content = request.get("content").getAsString();
    for (Word word : words) {
      if (word.english() != null) {
        content = pattern(word, request).matcher(content).replaceAll(Matcher.quoteReplacement(word.english()));
      }
    }
    return content;
  }
}
