/*
 * Part of the stand-in back end (see StubServer): indent approval. indentapi.php lists a store's
 * indents awaiting approval (approved "N") and approves one; reports.php lists pending and approved
 * indents for a date range, narrowed by item and category when given.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import static stubserver.StubServer.failure;
import static stubserver.StubServer.inDateRange;
import static stubserver.StubServer.list;
import static stubserver.StubServer.looksLikeDate;
import static stubserver.StubServer.matchesItemFilter;
import static stubserver.StubServer.parseJsonArray;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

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
            JsonObject indent = s.findOfStore("indents", "indent_id", f.get("indent_id"), f.get("stores_uid"));
            if (indent == null) return failure("Unknown indent");
            if (!"N".equals(str(indent, "approved"))) return failure("Indent already approved");
            JsonArray lines = parseJsonArray(f.getOrDefault("list_item", ""));
            if (lines == null) return failure("Invalid item list");
            // check every ticked line first, so a bad one changes nothing
            JsonArray rows = new JsonArray();
            JsonArray qtys = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                if (!line.has("isSelected") || !line.get("isSelected").getAsBoolean()) continue;
                JsonObject row = s.find("indent_items", "rec_id", str(line, "rec_id"));
                if (row == null || !str(row, "indent_id").equals(str(indent, "indent_id"))) return failure("Unknown item line");
                // unlike StubServer.quantity, the number must come without spaces around it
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
            return success("status", "Msg", "Indent approved successfully");
        });
        s.on("reports.php", "Indent_Pending_For_Approval", f -> report(s, f, "N", "Pending_Indent_List_For_Approval"));
        s.on("reports.php", "Indent_Approved", f -> report(s, f, "Y", "Approved_Indent_List"));
    }

    /** The store's indents with the given approved flag, dated fd..td, holding the item/category when given. */
    private static JsonObject report(StubServer s, Map<String, String> f, String approved, String key) {
        String fd = f.getOrDefault("fd", ""), td = f.getOrDefault("td", "");
        if (!looksLikeDate(fd) || !looksLikeDate(td)) return failure("Invalid date");
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.where("indents", "stores_uid", f.get("stores_uid"))) {
            JsonObject indent = e.getAsJsonObject();
            if (!approved.equals(str(indent, "approved")) || !inDateRange(str(indent, "indent_date"), fd, td)) continue;
            if (matchesItemFilter(s.where("indent_items", "indent_id", str(indent, "indent_id")), f, "item_category")) {
                rows.add(indent(s, indent));
            }
        }
        return list(key, rows);
    }

    /**
     * An indent as the app's IndentListModel reads it, with its lines under list_item. Not
     * IndentActions.indentRow: these lines carry no seq_no, a missing aprvd_qnty reads "0.000", and an
     * id with no row gives an empty name.
     */
    private static JsonObject indent(StubServer s, JsonObject indent) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"indent_id", "indent_no", "ind_prefix", "indent_date", "supply_date", "location_id"}) {
            o.addProperty(k, str(indent, k));
        }
        o.addProperty("location_name", s.locationName(str(indent, "location_id")));
        o.addProperty("staff_name", s.staffName(str(indent, "order_by")));
        JsonArray lines = new JsonArray();
        for (JsonElement e : s.where("indent_items", "indent_id", str(indent, "indent_id"))) {
            JsonObject row = e.getAsJsonObject(), line = new JsonObject();
            for (String k : new String[]{"rec_id", "indent_id", "item_id", "item_category", "unit_id", "qnty", "aprvd_qnty", "remark"}) {
                line.addProperty(k, str(row, k));
            }
            if (str(row, "aprvd_qnty") == null) line.addProperty("aprvd_qnty", "0.000");
            line.addProperty("item_name", s.itemName(str(row, "item_id")));
            line.addProperty("category", s.categoryName(str(row, "item_category")));
            line.addProperty("unit_name", s.unitName(str(row, "unit_id")));
            lines.add(line);
        }
        o.add("list_item", lines);
        return o;
    }
}
