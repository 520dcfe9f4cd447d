/*
 * Part of the stand-in back end (see StubServer): indent approval. indentapi.php lists a store's
 * indents awaiting approval (approved "N") and approves one; reports.php lists pending and approved
 * indents for a date range, narrowed by item and category when given.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import static stubserver.StubServer.failure;
import static stubserver.StubServer.list;
import static stubserver.StubServer.str;

class ApprovalActions {

    static void register(StubServer s) {
        s.on("indentapi.php", "order_indent_list", f -> {
            if (s.find("users", "stores_uid", f.get("stores_uid")) == null) return failure("Unknown store");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("indents", "stores_uid", f.get("stores_uid"))) {
                if ("N".equals(str(e.getAsJsonObject(), "approved"))) rows.add(indent(s, e.getAsJsonObject()));
            }
            return list("Indent_List", rows);
        });
        s.on("indentapi.php", "order_indent_approval", f -> {
            JsonObject indent = s.find("indents", "indent_id", f.get("indent_id"));
            if (indent == null || !str(indent, "stores_uid").equals(f.get("stores_uid"))) return failure("Unknown indent");
            if (!"N".equals(str(indent, "approved"))) return failure("Indent already approved");
            JsonArray lines;
            try {
                lines = JsonParser.parseString(f.getOrDefault("list_item", "")).getAsJsonArray();
            } catch (RuntimeException e) {
                return failure("Invalid item list");
            }
            // check every ticked line first, so a bad one changes nothing
            JsonArray rows = new JsonArray();
            JsonArray qtys = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                if (!line.has("isSelected") || !line.get("isSelected").getAsBoolean()) continue;
                JsonObject row = s.find("indent_items", "rec_id", str(line, "rec_id"));
                if (row == null || !str(row, "indent_id").equals(str(indent, "indent_id"))) return failure("Unknown item line");
                BigDecimal qty;
                try {
                    qty = new BigDecimal(str(line, "aprvd_qnty"));
                } catch (RuntimeException ex) {
                    return failure("Invalid approved quantity");
                }
                if (qty.signum() < 0) return failure("Invalid approved quantity");
                rows.add(row);
                qtys.add(qty.setScale(3, RoundingMode.HALF_UP).toPlainString());
            }
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).getAsJsonObject().add("aprvd_qnty", qtys.get(i));
            }
            indent.addProperty("approved", "Y");
            JsonObject o = new JsonObject();
            o.addProperty("status", "300");
            o.addProperty("Msg", "Indent approved successfully");
            return o;
        });
        s.on("reports.php", "Indent_Pending_For_Approval", f -> report(s, f, "N", "Pending_Indent_List_For_Approval"));
        s.on("reports.php", "Indent_Approved", f -> report(s, f, "Y", "Approved_Indent_List"));
    }

    /** The store's indents with the given approved flag, dated fd..td, holding the item/category when given. */
    private static JsonObject report(StubServer s, Map<String, String> f, String approved, String key) {
        String fd = f.getOrDefault("fd", ""), td = f.getOrDefault("td", "");
        if (!fd.matches("\\d{4}-\\d{2}-\\d{2}") || !td.matches("\\d{4}-\\d{2}-\\d{2}")) return failure("Invalid date");
        String item = f.getOrDefault("item", ""), category = f.getOrDefault("category", "");
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.where("indents", "stores_uid", f.get("stores_uid"))) {
            JsonObject indent = e.getAsJsonObject();
            String date = str(indent, "indent_date");
            if (!approved.equals(str(indent, "approved")) || date.compareTo(fd) < 0 || date.compareTo(td) > 0) continue;
            boolean holds = item.isEmpty() && category.isEmpty();
            for (JsonElement l : s.where("indent_items", "indent_id", str(indent, "indent_id"))) {
                JsonObject line = l.getAsJsonObject();
                holds |= (item.isEmpty() || item.equals(str(line, "item_id")))
                        && (category.isEmpty() || category.equals(str(line, "item_category")));
            }
            if (holds) rows.add(indent(s, indent));
        }
        return list(key, rows);
    }

    /** An indent as the app's IndentListModel reads it, with its lines under list_item. */
    private static JsonObject indent(StubServer s, JsonObject indent) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"indent_id", "indent_no", "ind_prefix", "indent_date", "supply_date", "location_id"}) {
            o.addProperty(k, str(indent, k));
        }
        o.addProperty("location_name", name(s, "locations", "location_id", str(indent, "location_id"), "location_name"));
        o.addProperty("staff_name", name(s, "staff", "staff_id", str(indent, "order_by"), "staff_name"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : s.where("indent_items", "indent_id", str(indent, "indent_id"))) {
            JsonObject row = e.getAsJsonObject(), line = new JsonObject();
            for (String k : new String[]{"rec_id", "indent_id", "item_id", "item_category", "unit_id", "qnty", "aprvd_qnty", "remark"}) {
                line.addProperty(k, str(row, k));
            }
            if (str(row, "aprvd_qnty") == null) line.addProperty("aprvd_qnty", "0.000");
            line.addProperty("item_name", name(s, "items", "item_id", str(row, "item_id"), "item_name"));
            line.addProperty("category", name(s, "categories", "category_id", str(row, "item_category"), "category"));
            line.addProperty("unit_name", name(s, "units", "unit_id", str(row, "unit_id"), "unit_name"));
            lines.add(line);
        }
        o.add("list_item", lines);
        return o;
    }

    /** The named column of the row the id points at, or "" when there is none. */
    private static String name(StubServer s, String table, String key, String id, String column) {
        JsonObject row = s.find(table, key, id);
        return row == null ? "" : str(row, column);
    }
}
