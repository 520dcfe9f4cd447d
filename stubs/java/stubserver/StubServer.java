/*
 * Stand-in for the app's back end, which can't be had here: the six PHP scripts that POAPIService
 * posts to (common.php, indentapi.php, reports.php, mtr_receipt.php, rtr_receipt.php,
 * cash_purchase.php). A small HTTP server on 127.0.0.1 that takes the same form posts, routes by
 * script and then by the "value" field, and works on state held in memory, seeded from
 * stubs/seed.json. Each module's actions live in their own class beside this one.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One server action: the posted form fields in, the JSON reply out. */
    public interface Action {
        JsonObject handle(Map<String, String> form);
    }

    public static final String SEED = "stubs/seed.json";

    /** The whole state: the seed's tables, changed in place by the actions. */
    public final JsonObject data;
    private final Map<String, Action> actions = new HashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        this(port, Paths.get(SEED));
    }

    public StubServer(int port, Path seed) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        CommonActions.register(this);
        IndentActions.register(this);
        ApprovalActions.register(this);
        DeliveryActions.register(this);
        ReceiptActions.register(this);
        ReturnActions.register(this);
        CashPurchaseActions.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void on(String script, String value, Action action) {
        actions.put(script + "/" + value, action);
    }

    /** The base URL to give the app, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(exchange.getRequestBody());
        Action action = actions.get(script + "/" + form.get("value"));
        JsonObject reply;
        if (action == null) {
            reply = failure("Unknown action");
        } else {
            synchronized (this) {
                reply = action.handle(form);
            }
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    // ---- helpers shared by the action classes ----

    public JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first row of the table whose key holds the given value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (value != null && value.equals(str(row, key))) return row;
        }
        return null;
    }

    /** Every row of the table whose key holds the given value. */
    public JsonArray where(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) rows.add(e);
        }
        return rows;
    }

    /** One more than the largest numeric id in the table's key column. */
    public String nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : table(table)) {
            String id = str(e.getAsJsonObject(), key);
            if (id != null && id.matches("\\d+")) max = Math.max(max, Integer.parseInt(id));
        }
        return String.valueOf(max + 1);
    }

    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A failed reply, with the status and message keys in both cases that the app reads. */
    public static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "400");
        o.addProperty("Status", "400");
        o.addProperty("msg", message);
        o.addProperty("Msg", message);
        o.addProperty("messages", message);
        return o;
    }

    /** A reply holding one list under the given key. */
    public static JsonObject list(String key, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add(key, rows);
        return o;
    }

    /** Copies of the rows with only the given keys (absent keys are left out). */
    public static JsonArray pick(JsonArray rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject(), copy = new JsonObject();
            for (String k : keys) if (row.has(k)) copy.add(k, row.get(k));
            out.add(copy);
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port);
        System.out.println("Stub server for the app's back end at " + server.baseUrl());
    }
}
