/*
 * Reads recipes.json once at start and filters it on each request; the query is matched only when
 * recipe_type comes before last_id, and a type missing from the file answers status "1" with an
 * empty data array.
 */
package recipeapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the recipe API server, which can't be had here. GET /recipes?recipe_type=T&last_id=N
 * answers status "1" with the recipes of type T in recipes.json whose id is above N. It listens on
 * 127.0.0.1 at the port of the app's api_base_url setting. Run it from the project's root.
 */
public class RecipeApiServer {

    public static void main(String[] args) throws IOException {
        String setting = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")),
                StandardCharsets.UTF_8);
        Matcher port = Pattern.compile("api_base_url\">http://127.0.0.1:(\\d+)/").matcher(setting);
        port.find();
        final JsonObject recipes = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/recipeapi/recipes.json")), StandardCharsets.UTF_8)).getAsJsonObject();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Integer.parseInt(port.group(1))), 0);
        server.createContext("/recipes", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher asked = Pattern.compile("recipe_type=([^&]*)&last_id=(\\d+)")
                        .matcher(exchange.getRequestURI().getQuery());
                asked.find();
                JsonArray data = new JsonArray();
                for (JsonElement recipe : recipes.has(asked.group(1)) ? recipes.getAsJsonArray(asked.group(1)) : new JsonArray()) {
                    if (recipe.getAsJsonObject().get("id").getAsInt() > Integer.parseInt(asked.group(2))) {
                        data.add(recipe);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "1");
                answer.add("data", data);
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.out.println("Recipe API stand-in on " + server.getAddress());
    }
}
