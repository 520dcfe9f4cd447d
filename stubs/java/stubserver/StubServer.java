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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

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

    /** Removes every row of the table whose key holds the given value. */
    public void removeWhere(String table, String key, String value) {
        JsonArray rows = table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (value != null && value.equals(str(rows.get(i).getAsJsonObject(), key))) rows.remove(i);
        }
    }

    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    // names by id: the name, or "" when no row has that id

    private String name(String table, String key, String id, String column) {
        JsonObject row = find(table, key, id);
        return row == null ? "" : str(row, column);
    }

    public String locationName(String locationId) {
        return name("locations", "location_id", locationId, "location_name");
    }

    public String staffName(String staffId) {
        return name("staff", "staff_id", staffId, "staff_name");
    }

    public String partyName(String partyId) {
        return name("parties", "party_id", partyId, "party_name");
    }

    public String companyName(String companyId) {
        return name("companies", "company_id", companyId, "company_name");
    }

    public String unitName(String unitId) {
        return name("units", "unit_id", unitId, "unit_name");
    }

    public String itemName(String itemId) {
        return name("items", "item_id", itemId, "item_name");
    }

    public String categoryName(String categoryId) {
        return name("categories", "category_id", categoryId, "category");
    }

    // which store a row belongs to

    /** The row is there and its stores_uid is the given store's. */
    public static boolean belongsToStore(JsonObject row, String storesUid) {
        return row != null && str(row, "stores_uid").equals(storesUid);
    }

    /** The first row of the table whose key holds the id, if it belongs to the store; else null. */
    public JsonObject findOfStore(String table, String key, String id, String storesUid) {
        JsonObject row = find(table, key, id);
        return belongsToStore(row, storesUid) ? row : null;
    }

    /** A DC belongs to the store of its purchase order. */
    public boolean dcBelongsToStore(JsonObject dc, String storesUid) {
        return belongsToStore(find("purchase_orders", "po_id", str(dc, "po_id")), storesUid);
    }

    // dates, as the tables and the reports' fd/td write them: yyyy-MM-dd

    public static final String DATE_PATTERN = "\\d{4}-\\d{2}-\\d{2}";

    /** The text has the digits of a yyyy-MM-dd date (not checked as a day of the calendar). */
    public static boolean looksLikeDate(String text) {
        return text.matches(DATE_PATTERN);
    }

    /** The text as an ISO date (yyyy-MM-dd), or null when it is not one. */
    public static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The yyyy-MM-dd date lies between from and to, both included. */
    public static boolean inDateRange(String date, String from, String to) {
        return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    /**
     * Some line holds the item and category the report form asks for ("item", "category"; each
     * ignored when empty), a line's category being under categoryKey.
     */
    public static boolean matchesItemFilter(JsonArray lines, Map<String, String> form, String categoryKey) {
        return matchesItemFilter(lines, form, line -> str(line, categoryKey));
    }

    /** The same, where categoryOf gives a line's category. */
    public static boolean matchesItemFilter(JsonArray lines, Map<String, String> form, Function<JsonObject, String> categoryOf) {
        String item = form.getOrDefault("item", ""), category = form.getOrDefault("category", "");
        if (item.isEmpty() && category.isEmpty()) return true;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            if ((item.isEmpty() || item.equals(str(line, "item_id")))
                    && (category.isEmpty() || category.equals(categoryOf.apply(line)))) return true;
        }
        return false;
    }

    // posted values

    /** The posted text (list_array, item_list, ...) as a JSON array, or null when it is not one. */
    public static JsonArray parseJsonArray(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The posted text as a JSON array of objects, or null when it is not one. */
    public static JsonArray parseJsonObjectArray(String text) {
        JsonArray array = parseJsonArray(text);
        if (array == null) return null;
        for (JsonElement e : array) {
            if (!e.isJsonObject()) return null;
        }
        return array;
    }

    /** The text as a number >= 0 with the given decimals (rounded half up), or null when it is not one. */
    public static String decimal(String text, int scale) {
        try {
            BigDecimal number = new BigDecimal(text.trim());
            return number.signum() < 0 ? null : number.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A quantity as the tables keep it (three decimals), or null when the text is not a number >= 0. */
    public static String quantity(String text) {
        return decimal(text, 3);
    }

    // replies

    /** A successful reply: "300" under the status key the caller reads ("status" or "Status"). */
    public static JsonObject success(String statusKey) {
        JsonObject o = new JsonObject();
        o.addProperty(statusKey, "300");
        return o;
    }

    /** A successful reply with the message under the key the caller reads ("msg", "Msg", "messages"). */
    public static JsonObject success(String statusKey, String messageKey, String message) {
        JsonObject o = success(statusKey);
        o.addProperty(messageKey, message);
        return o;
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
