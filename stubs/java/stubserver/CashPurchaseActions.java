/*
 * Part of the stand-in back end (see StubServer): cash purchases. common.php indent_list offers a
 * location's approved indents, cash_purchase.php keeps the purchases (cash_purchases) and their
 * lines (cash_items, each tied to an indent line), and reports.php cp_list filters them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.decimal;
import static stubserver.StubServer.failure;
import static stubserver.StubServer.inDateRange;
import static stubserver.StubServer.list;
import static stubserver.StubServer.matchesItemFilter;
import static stubserver.StubServer.parseDate;
import static stubserver.StubServer.parseJsonObjectArray;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.quantity;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

class CashPurchaseActions {

    static void register(StubServer s) {
        s.on("common.php", "indent_list", f -> {
            if (s.find("locations", "location_id", f.get("location")) == null) return failure("Unknown location");
            if (parseDate(f.get("memo_date")) == null) return failure("Invalid memo date");
            JsonArray indents = new JsonArray();
            for (JsonElement e : s.where("indents", "location_id", f.get("location"))) {
                JsonObject indent = e.getAsJsonObject();
                if ("Y".equals(str(indent, "approved")) && str(indent, "indent_date").compareTo(f.get("memo_date")) <= 0) {
                    indents.add(indent);
                }
            }
            return list("Indent_List", pick(indents, "indent_id", "indent_no", "ind_prefix", "indent_date",
                    "supply_date", "location_id"));
        });

        s.on("cash_purchase.php", "get_indent_item", f -> {
            JsonObject indent = s.find("indents", "indent_id", f.get("indent_id"));
            if (indent == null || !"Y".equals(str(indent, "approved"))) return failure("Unknown indent");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("indent_items", "indent_id", str(indent, "indent_id"))) {
                JsonObject line = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("rec_id", str(line, "rec_id"));
                row.addProperty("item_id", str(line, "item_id"));
                row.addProperty("item_name", s.itemName(str(line, "item_id")));
                row.addProperty("qty", str(line, "aprvd_qnty"));
                rows.add(row);
            }
            return list("data", rows);
        });

        s.on("cash_purchase.php", "get_cash_purchase", f -> {
            if (s.find("users", "stores_uid", f.get("stores_uid")) == null) return failure("Unknown store");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("cash_purchases", "stores_uid", f.get("stores_uid"))) {
                rows.add(header(s, e.getAsJsonObject()));
            }
            return list("data", rows);
        });

        s.on("cash_purchase.php", "create_cash_purchase", f -> {
            if (s.find("users", "stores_uid", f.get("stores_uid")) == null) return failure("Unknown store");
            JsonObject indent = s.find("indents", "indent_id", f.get("indent_id"));
            if (indent == null || !"Y".equals(str(indent, "approved"))
                    || !str(indent, "location_id").equals(f.get("location"))) return failure("Unknown indent");
            if (s.find("companies", "company_id", f.get("company")) == null) return failure("Unknown company");
            if (parseDate(f.get("memo_date")) == null) return failure("Invalid memo date");
            if (blank(f.get("memo_no")) || blank(f.get("particulars")) || decimal(f.get("purchase_amount"), 2) == null) {
                return failure("Memo number, particulars and amount are required");
            }
            JsonObject row = new JsonObject();
            String txnId = s.nextId("cash_purchases", "txn_id");
            row.addProperty("txn_id", txnId);
            row.addProperty("memo_no", f.get("memo_no"));
            row.addProperty("memo_date", f.get("memo_date"));
            row.addProperty("memo_amt", f.get("purchase_amount"));
            row.addProperty("particulars", f.get("particulars"));
            row.addProperty("company_id", f.get("company"));
            row.addProperty("location_id", f.get("location"));
            row.addProperty("indent_id", f.get("indent_id"));
            row.addProperty("stores_uid", f.get("stores_uid"));
            s.table("cash_purchases").add(row);
            JsonObject o = success("Status");
            o.addProperty("txn_id", txnId);
            return o;
        });

        s.on("cash_purchase.php", "save_item", f -> {
            JsonObject purchase = purchase(s, f);
            if (purchase == null) return failure("Unknown cash purchase");
            JsonArray lines = parseJsonObjectArray(f.get("list_array"));
            if (lines == null) return failure("Invalid item list");
            JsonArray items = new JsonArray();
            int next = Integer.parseInt(s.nextId("cash_items", "rec_id"));
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject indentLine = s.find("indent_items", "rec_id", str(line, "rec_id"));
                String qty = quantity(str(line, "qty")), rate = decimal(str(line, "rate"), 2);
                if (indentLine == null || !str(indentLine, "indent_id").equals(f.get("indent_id"))) {
                    return failure("Item is not on this indent");
                }
                if (qty == null || rate == null) return failure("Invalid quantity or rate");
                JsonObject item = new JsonObject();
                item.addProperty("rec_id", String.valueOf(next++));
                item.addProperty("txn_id", str(purchase, "txn_id"));
                item.addProperty("indent_item_id", str(indentLine, "rec_id"));
                item.addProperty("item_id", str(indentLine, "item_id"));
                item.addProperty("memo_qnty", qty);
                item.addProperty("rate", rate);
                items.add(item);
            }
            // a submit again replaces the purchase's lines
            s.removeWhere("cash_items", "txn_id", str(purchase, "txn_id"));
            s.table("cash_items").addAll(items);
            return done("messages", items.size() + " item(s) saved");
        });

        s.on("cash_purchase.php", "cp_item_list", f -> {
            JsonObject purchase = purchase(s, f);
            if (purchase == null) return failure("Unknown cash purchase");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("cash_items", "txn_id", str(purchase, "txn_id"))) {
                JsonObject line = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("rec_id", str(line, "rec_id"));
                row.addProperty("item_id", str(line, "item_id"));
                row.addProperty("item_name", s.itemName(str(line, "item_id")));
                row.addProperty("memo_qnty", str(line, "memo_qnty"));
                row.addProperty("rate", str(line, "rate"));
                rows.add(row);
            }
            return list("data", rows);
        });

        s.on("cash_purchase.php", "edit_item", f -> {
            JsonObject purchase = purchase(s, f);
            if (purchase == null) return failure("Unknown cash purchase");
            JsonArray lines = parseJsonObjectArray(f.get("list_array"));
            if (lines == null) return failure("Invalid item list");
            // check every line before changing any
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = s.find("cash_items", "rec_id", str(line, "rec_id"));
                if (item == null || !str(item, "txn_id").equals(str(purchase, "txn_id"))) {
                    return failure("Item is not on this cash purchase");
                }
                if (quantity(str(line, "memo_qnty")) == null || decimal(str(line, "rate"), 2) == null) {
                    return failure("Invalid quantity or rate");
                }
            }
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = s.find("cash_items", "rec_id", str(line, "rec_id"));
                item.addProperty("memo_qnty", quantity(str(line, "memo_qnty")));
                item.addProperty("rate", decimal(str(line, "rate"), 2));
            }
            return done("msg", lines.size() + " item(s) updated");
        });

        s.on("cash_purchase.php", "delete_cash_purchase", f -> {
            JsonObject purchase = purchase(s, f);
            if (purchase == null) return failure("Unknown cash purchase");
            s.table("cash_purchases").remove(purchase);
            s.removeWhere("cash_items", "txn_id", str(purchase, "txn_id"));
            return done("messages", "Cash purchase " + str(purchase, "memo_no") + " deleted");
        });

        s.on("reports.php", "cp_list", f -> {
            if (s.find("users", "stores_uid", f.get("stores_uid")) == null) return failure("Unknown store");
            String fd = f.get("fd"), td = f.get("td");
            if (parseDate(fd) == null || parseDate(td) == null) return failure("Invalid date range");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("cash_purchases", "stores_uid", f.get("stores_uid"))) {
                JsonObject purchase = e.getAsJsonObject();
                if (inDateRange(str(purchase, "memo_date"), fd, td)
                        && matchesItemFilter(s.where("cash_items", "txn_id", str(purchase, "txn_id")), f,
                                line -> indentLineCategory(s, line))) {
                    rows.add(header(s, purchase));
                }
            }
            return list("CP_List", rows);
        });
    }

    /** The store's purchase named by the form's txn_id, or null. */
    private static JsonObject purchase(StubServer s, Map<String, String> f) {
        return s.findOfStore("cash_purchases", "txn_id", f.get("txn_id"), f.get("stores_uid"));
    }

    /** A purchase as the list rows show it. */
    private static JsonObject header(StubServer s, JsonObject purchase) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"txn_id", "memo_no", "memo_date", "memo_amt"}) row.addProperty(k, str(purchase, k));
        row.addProperty("company_name", s.companyName(str(purchase, "company_id")));
        row.addProperty("location_name", s.locationName(str(purchase, "location_id")));
        return row;
    }

    /** A cash purchase line's category, through its indent line; null when that is missing. */
    private static String indentLineCategory(StubServer s, JsonObject line) {
        JsonObject indentLine = s.find("indent_items", "rec_id", str(line, "indent_item_id"));
        return indentLine == null ? null : str(indentLine, "item_category");
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A success reply: the status in both cases and the message under the key the caller reads. */
    private static JsonObject done(String messageKey, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "300");
        o.addProperty("Status", "300");
        o.addProperty(messageKey, message);
        return o;
    }
}
