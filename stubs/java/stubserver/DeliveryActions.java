/*
 * Part of the stand-in back end (see StubServer): delivery confirmations (DCs) against purchase
 * orders. A DC belongs to a store through its PO (purchase_orders.stores_uid); its lines (dc_items)
 * point at the PO's lines (po_item_id) and hold the ordered qty and the delivered delivery_qnty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static stubserver.StubServer.belongsToStore;
import static stubserver.StubServer.failure;
import static stubserver.StubServer.inDateRange;
import static stubserver.StubServer.list;
import static stubserver.StubServer.matchesItemFilter;
import static stubserver.StubServer.parseJsonArray;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.quantity;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

class DeliveryActions {

    static void register(StubServer s) {
        s.on("indentapi.php", "get_dc_details", f -> {
            if (f.get("stores_uid") == null) return failure("Unknown store");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("dcs")) {
                JsonObject dc = e.getAsJsonObject(), po = s.find("purchase_orders", "po_id", str(dc, "po_id"));
                if (belongsToStore(po, f.get("stores_uid"))) rows.add(dcRow(s, dc, po));
            }
            return list("data", rows);
        });
        s.on("indentapi.php", "delete_dc_records", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            if (dc == null) return failure("Unknown DC");
            if (s.find("receipts", "dc_id", str(dc, "dc_id")) != null) return failure("DC already received");
            s.table("dcs").remove(dc);
            s.removeWhere("dc_items", "dc_id", str(dc, "dc_id"));
            return success("status", "msg", "DC deleted");
        });
        s.on("indentapi.php", "getview_dc_item", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            if (dc == null || !str(dc, "po_id").equals(f.get("po_id"))) return failure("Unknown DC");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("dc_items", "dc_id", str(dc, "dc_id"))) {
                JsonObject line = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("rec_id", str(line, "rec_id"));
                row.addProperty("item_id", str(line, "item_id"));
                row.addProperty("item_name", s.itemName(str(line, "item_id")));
                row.addProperty("ord_qty", str(line, "qty"));
                row.addProperty("dlr_qty", str(line, "delivery_qnty"));
                row.addProperty("unit_name", s.unitName(str(line, "unit_id")));
                rows.add(row);
            }
            return list("data", rows);
        });
        s.on("indentapi.php", "update_dc_item", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            JsonArray lines = parseJsonArray(f.get("list_array"));
            if (dc == null) return failure("Unknown DC");
            if (lines == null || lines.size() == 0) return failure("No items selected");
            JsonArray targets = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject sent = e.getAsJsonObject(), line = s.find("dc_items", "rec_id", str(sent, "rec_id"));
                if (line == null || !str(line, "dc_id").equals(str(dc, "dc_id"))) return failure("Unknown DC line");
                if (quantity(str(sent, "dlr_qty")) == null) return failure("Invalid quantity");
                targets.add(line);
            }
            for (int i = 0; i < lines.size(); i++) {
                targets.get(i).getAsJsonObject().addProperty("delivery_qnty", quantity(str(lines.get(i).getAsJsonObject(), "dlr_qty")));
            }
            return success("Status", "msg", "DC items updated");
        });
        s.on("indentapi.php", "po_list", f ->
                list("PO_List", pick(s.where("purchase_orders", "stores_uid", f.get("stores_uid")), "po_id", "po_no")));
        s.on("indentapi.php", "get_po_detail", f -> {
            JsonObject po = s.find("purchase_orders", "po_id", f.get("po_id"));
            if (po == null) return failure("Unknown PO");
            JsonObject party = s.find("parties", "party_id", str(po, "party_id"));
            JsonObject o = success("status");
            o.addProperty("po_date", str(po, "po_date"));
            o.addProperty("party_name", str(party, "party_name"));
            for (String k : new String[]{"address1", "address2", "address3"}) o.addProperty(k, str(party, k));
            o.addProperty("city", str(party, "city_name"));
            o.addProperty("state_name", str(party, "state_name"));
            o.addProperty("company_name", s.companyName(str(po, "company_id")));
            o.addProperty("delivery_date", str(po, "delivery_date"));
            o.addProperty("location_name", s.locationName(str(po, "location_id")));
            return o;
        });
        s.on("indentapi.php", "create_dc", f -> {
            JsonObject po = s.find("purchase_orders", "po_id", f.get("po_id"));
            if (po == null) return failure("Please select a purchase order");
            LocalDate date;
            try {
                date = LocalDate.parse(f.getOrDefault("dc_date", ""), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            } catch (Exception e) {
                return failure("Invalid DC date");
            }
            String id = s.nextId("dcs", "dc_id");
            JsonObject dc = new JsonObject();
            dc.addProperty("dc_id", id);
            dc.addProperty("dc_no", "DC-" + id);
            dc.addProperty("dc_date", date.toString());
            dc.addProperty("po_id", str(po, "po_id"));
            s.table("dcs").add(dc);
            JsonObject o = success("status", "messages", "DC " + str(dc, "dc_no") + " created for " + str(po, "po_no"));
            o.addProperty("dc_id", id);
            o.addProperty("dc_no", str(dc, "dc_no"));
            return o;
        });
        s.on("indentapi.php", "get_dc_item", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            if (dc == null || !str(dc, "po_id").equals(f.get("po_id"))) return failure("Unknown DC");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("po_items", "po_id", str(dc, "po_id"))) {
                JsonObject po_line = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("sno", str(po_line, "rec_id"));
                row.addProperty("dc_id", str(dc, "dc_id"));
                row.addProperty("item_id", str(po_line, "item_id"));
                row.addProperty("item_name", s.itemName(str(po_line, "item_id")));
                row.addProperty("unit_id", str(po_line, "unit_id"));
                row.addProperty("unit_name", s.unitName(str(po_line, "unit_id")));
                row.addProperty("qty", str(po_line, "qnty"));
                row.addProperty("category_id", str(po_line, "item_category"));
                JsonObject saved = dcLine(s, str(dc, "dc_id"), str(po_line, "rec_id"));
                if (saved != null) row.addProperty("delivery_qnty", str(saved, "delivery_qnty"));
                rows.add(row);
            }
            return list("item_list", rows);
        });
        s.on("indentapi.php", "save_dc_item", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            JsonArray lines = parseJsonArray(f.get("list_item"));
            if (dc == null) return failure("Unknown DC");
            if (lines == null || lines.size() == 0) return failure("No items selected");
            JsonArray po_lines = new JsonArray(), qtys = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject sent = e.getAsJsonObject(), po_line = s.find("po_items", "rec_id", str(sent, "sno"));
                if (po_line == null || !str(po_line, "po_id").equals(str(dc, "po_id"))) return failure("Unknown PO line");
                // a line never drawn on screen comes without delivery_qnty: it takes its qty
                String q = quantity(sent.has("delivery_qnty") ? str(sent, "delivery_qnty") : str(po_line, "qnty"));
                if (q == null) return failure("Invalid quantity");
                po_lines.add(po_line);
                qtys.add(q);
            }
            for (int i = 0; i < po_lines.size(); i++) {
                JsonObject po_line = po_lines.get(i).getAsJsonObject();
                JsonObject line = dcLine(s, str(dc, "dc_id"), str(po_line, "rec_id"));
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("rec_id", s.nextId("dc_items", "rec_id"));
                    line.addProperty("dc_id", str(dc, "dc_id"));
                    line.addProperty("po_item_id", str(po_line, "rec_id"));
                    line.addProperty("item_id", str(po_line, "item_id"));
                    line.addProperty("category_id", str(po_line, "item_category"));
                    line.addProperty("unit_id", str(po_line, "unit_id"));
                    line.addProperty("qty", str(po_line, "qnty"));
                    s.table("dc_items").add(line);
                }
                line.addProperty("delivery_qnty", qtys.get(i).getAsString());
            }
            return success("status", "Msg", "Delivery confirmation " + str(dc, "dc_no") + " saved");
        });

        s.on("reports.php", "dc_list", f -> {
            if (f.get("stores_uid") == null) return failure("Unknown store");
            if (isEmpty(f.get("fd")) || isEmpty(f.get("td"))) return failure("Date can't be empty");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("dcs")) {
                JsonObject dc = e.getAsJsonObject(), po = s.find("purchase_orders", "po_id", str(dc, "po_id"));
                if (belongsToStore(po, f.get("stores_uid")) && inDateRange(str(dc, "dc_date"), f.get("fd"), f.get("td"))
                        && matchesItemFilter(s.where("dc_items", "dc_id", str(dc, "dc_id")), f, "category_id")) {
                    rows.add(dcRow(s, dc, po));
                }
            }
            return list("DC_List", rows);
        });
        s.on("reports.php", "po_list", f -> {
            if (f.get("stores_uid") == null) return failure("Unknown store");
            if (isEmpty(f.get("fd")) || isEmpty(f.get("td"))) return failure("Date can't be empty");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("purchase_orders", "stores_uid", f.get("stores_uid"))) {
                JsonObject po = e.getAsJsonObject();
                JsonArray po_lines = s.where("po_items", "po_id", str(po, "po_id"));
                if (!inDateRange(str(po, "po_date"), f.get("fd"), f.get("td"))
                        || !matchesItemFilter(po_lines, f, "item_category")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("po_no", str(po, "po_no"));
                row.addProperty("po_date", str(po, "po_date"));
                row.addProperty("party_name", s.partyName(str(po, "party_id")));
                row.addProperty("company_name", s.companyName(str(po, "company_id")));
                JsonArray items = new JsonArray();
                for (JsonElement l : po_lines) {
                    JsonObject po_line = l.getAsJsonObject(), item = new JsonObject();
                    for (String k : new String[]{"rec_id", "indent_id", "item_id", "item_category", "unit_id", "qnty"}) {
                        item.addProperty(k, str(po_line, k));
                    }
                    item.addProperty("item_name", s.itemName(str(po_line, "item_id")));
                    item.addProperty("unit_name", s.unitName(str(po_line, "unit_id")));
                    items.add(item);
                }
                row.add("list_item", items);
                rows.add(row);
            }
            return list("PO_List", rows);
        });
    }

    /** A DC with its PO's number, date, party and company (DcDetailsModel). */
    private static JsonObject dcRow(StubServer s, JsonObject dc, JsonObject po) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"dc_id", "dc_no", "dc_date", "po_id"}) row.addProperty(k, str(dc, k));
        row.addProperty("po_no", str(po, "po_no"));
        row.addProperty("po_date", str(po, "po_date"));
        row.addProperty("party_name", s.partyName(str(po, "party_id")));
        row.addProperty("company_name", s.companyName(str(po, "company_id")));
        return row;
    }

    private static JsonObject dcLine(StubServer s, String dc_id, String po_item_id) {
        for (JsonElement e : s.where("dc_items", "dc_id", dc_id)) {
            if (po_item_id.equals(str(e.getAsJsonObject(), "po_item_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
