/*
 * Part of the stand-in back end (see StubServer): indent approval. indentapi.php lists a store's
 * indents awaiting approval (approved "N") and approves one; reports.php lists pending and approved
 * indents for a date range, narrowed by item and category when given.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.failure;
import static stubserver.StubServer.list;
import static stubserver.StubServer.parseJsonArray;
import static stubserver.StubServer.quantity;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

class ApprovalActions {

    static void register(StubServer s) {
        s.on("indentapi.php", "order_indent_list", f -> {
            if (s.find("users", "stores_uid", f.get("stores_uid")) == null) return failure("Unknown store");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("indents", "stores_uid", f.get("stores_uid"))) {
                if ("N".equals(str(e.getAsJsonObject(), "approved"))) {
                    JsonObject indent = e.getAsJsonObject();
                    rows.add(IndentActions.indentRow(s, indent, s.where("indent_items", "indent_id", str(indent, "indent_id"))));
                }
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
                String qty = quantity(str(line, "aprvd_qnty"));
                if (qty == null) return failure("Invalid approved quantity");
                rows.add(row);
                qtys.add(qty);
            }
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).getAsJsonObject().add("aprvd_qnty", qtys.get(i));
            }
            indent.addProperty("approved", "Y");
            return success("status", "Msg", "Indent approved successfully");
        });
        s.on("reports.php", "Indent_Pending_For_Approval", f -> IndentActions.indentList(s, f, "N", "Pending_Indent_List_For_Approval"));
        s.on("reports.php", "Indent_Approved", f -> IndentActions.indentList(s, f, "Y", "Approved_Indent_List"));
    }
}
