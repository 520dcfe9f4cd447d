/* Part of the stand-in back end (see StubServer): a store's own indents (new indent, its lines, the indent filter). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

import static stubserver.StubServer.failure;
import static stubserver.StubServer.list;
import static stubserver.StubServer.matchesItemFilter;
import static stubserver.StubServer.orEmpty;
import static stubserver.StubServer.parseDate;
import static stubserver.StubServer.parseJsonArray;
import static stubserver.StubServer.quantity;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

class IndentActions {

    static void register(StubServer s) {
        s.on("indentapi.php", "order_indent", f -> {
            String store = f.get("stores_uid"), location = f.get("location");
            if (s.find("users", "stores_uid", store) == null) return failure("Unknown store");
            if (s.find("locations", "location_id", location) == null) return failure("Unknown location");
            JsonObject staff = s.find("staff", "staff_id", f.get("order_by"));
            if (staff == null || !location.equals(str(staff, "location_id"))) return failure("Unknown staff");
            if (parseDate(f.get("indent_date")) == null || parseDate(f.get("supply_date")) == null) return failure("Bad date");
            int no = 0;
            for (JsonElement e : s.where("indents", "stores_uid", store)) {
                no = Math.max(no, Integer.parseInt(str(e.getAsJsonObject(), "indent_no")));
            }
            JsonObject indent = new JsonObject();
            indent.addProperty("indent_id", s.nextId("indents", "indent_id"));
            indent.addProperty("indent_no", String.valueOf(no + 1));
            indent.addProperty("ind_prefix", "IND");
            indent.addProperty("indent_date", f.get("indent_date"));
            indent.addProperty("supply_date", f.get("supply_date"));
            indent.addProperty("location_id", location);
            indent.addProperty("order_by", f.get("order_by"));
            indent.addProperty("stores_uid", store);
            indent.addProperty("approved", "N");
            indent.addProperty("stores_syr", f.get("stores_syr"));
            s.table("indents").add(indent);
            JsonObject o = success("status");
            o.addProperty("indent_no", str(indent, "indent_no"));
            o.addProperty("indent_id", str(indent, "indent_id"));
            return o;
        });

        // Two callers: AddNewIndentItem sends new lines (IndentModel: item, item_category, qty, unit_id,
        // desc, remark, ...), FilterIndent's pending popup sends the indent's lines back (ListItemModel:
        // rec_id, aprvd_qnty, isSelected, ...), which update the ticked lines they name.
        s.on("indentapi.php", "order_indent_with_item", f -> {
            JsonObject indent = s.findOfStore("indents", "indent_id", f.get("indent_id"), f.get("stores_uid"));
            if (indent == null) return failure("Unknown indent");
            if (!"N".equals(str(indent, "approved"))) return failure("Indent already approved");
            JsonArray lines = parseJsonArray(f.getOrDefault("item_list", ""));
            if (lines == null) return failure("Bad item list");
            if (lines.size() == 0) return failure("No items");
            // check every line before changing anything
            for (JsonElement e : lines) {
                if (!e.isJsonObject()) return failure("Bad item list");
                JsonObject line = e.getAsJsonObject();
                if (line.has("rec_id")) {
                    JsonObject row = s.find("indent_items", "rec_id", str(line, "rec_id"));
                    if (row == null || !str(row, "indent_id").equals(str(indent, "indent_id"))) return failure("Unknown line");
                    if (quantity(str(line, "aprvd_qnty")) == null) return failure("Bad approved quantity");
                } else {
                    JsonObject category = s.find("categories", "category_id", str(line, "item_category"));
                    if (s.find("items", "item_id", str(line, "item")) == null
                            || category == null || !str(category, "item_id").equals(str(line, "item"))) {
                        return failure("Unknown item or category");
                    }
                    String q = quantity(str(line, "qty"));
                    if (q == null || new BigDecimal(q).signum() <= 0) return failure("Bad quantity");
                }
            }
            int seq = s.where("indent_items", "indent_id", str(indent, "indent_id")).size();
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                if (line.has("rec_id")) {
                    if (line.has("isSelected") && !line.get("isSelected").getAsBoolean()) continue;
                    JsonObject row = s.find("indent_items", "rec_id", str(line, "rec_id"));
                    row.addProperty("aprvd_qnty", quantity(str(line, "aprvd_qnty")));
                } else {
                    String unit = str(line, "unit_id");
                    if (unit == null || unit.isEmpty()) unit = str(s.find("items", "item_id", str(line, "item")), "unit_id");
                    JsonObject row = new JsonObject();
                    row.addProperty("rec_id", s.nextId("indent_items", "rec_id"));
                    row.addProperty("indent_id", str(indent, "indent_id"));
                    row.addProperty("seq_no", String.valueOf(++seq));
                    row.addProperty("item_id", str(line, "item"));
                    row.addProperty("item_category", str(line, "item_category"));
                    row.addProperty("unit_id", unit);
                    row.addProperty("qnty", quantity(str(line, "qty")));
                    row.addProperty("aprvd_qnty", "0.000");
                    row.addProperty("remark", orEmpty(str(line, "remark")));
                    row.addProperty("desc", orEmpty(str(line, "desc")));
                    s.table("indent_items").add(row);
                }
            }
            return success("status", "Msg", "Indent " + str(indent, "ind_prefix") + "/" + str(indent, "indent_no") + " saved");
        });

        // pending = awaiting approval (approved "N"), sent = approved
        s.on("reports.php", "pending_indent", f -> indentList(s, f, "N", "Pending_Indent_List"));
        s.on("reports.php", "sent_indent", f -> indentList(s, f, "Y", "Sent_Indent_List"));
    }

    /** The store's indents with the given approved flag, dated fd..td, holding the item/category when given. */
    static JsonObject indentList(StubServer s, Map<String, String> f, String approved, String key) {
        LocalDate from = parseDate(f.get("fd")), to = parseDate(f.get("td"));
        if (from == null || to == null) return failure("Bad date range");
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.where("indents", "stores_uid", f.get("stores_uid"))) {
            JsonObject indent = e.getAsJsonObject();
            LocalDate d = parseDate(str(indent, "indent_date"));
            if (!approved.equals(str(indent, "approved")) || d.isBefore(from) || d.isAfter(to)) continue;
            JsonArray lines = s.where("indent_items", "indent_id", str(indent, "indent_id"));
            if (matchesItemFilter(lines, f, "item_category")) rows.add(indentRow(s, indent, lines));
        }
        return list(key, rows);
    }

    /** An indent as the list screens read it (IndentListModel), its lines under list_item (ListItemModel). */
    static JsonObject indentRow(StubServer s, JsonObject indent, JsonArray lines) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"indent_no", "indent_date", "supply_date", "indent_id", "location_id", "ind_prefix"}) {
            row.addProperty(k, str(indent, k));
        }
        row.addProperty("location_name", s.locationName(str(indent, "location_id")));
        row.addProperty("staff_name", s.staffName(str(indent, "order_by")));
        JsonArray items = new JsonArray();
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject(), item = new JsonObject();
            for (String k : new String[]{"rec_id", "indent_id", "seq_no", "item_id", "item_category", "unit_id", "qnty", "aprvd_qnty", "remark"}) {
                item.addProperty(k, str(line, k));
            }
            // the popups read it as "not yet approved"
            if (str(line, "aprvd_qnty") == null) item.addProperty("aprvd_qnty", "0.000");
            item.addProperty("item_name", s.itemName(str(line, "item_id")));
            item.addProperty("category", s.categoryName(str(line, "item_category")));
            item.addProperty("unit_name", s.unitName(str(line, "unit_id")));
            items.add(item);
        }
        row.add("list_item", items);
        return row;
    }
}
