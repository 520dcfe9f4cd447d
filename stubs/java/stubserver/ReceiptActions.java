/*
 * Part of the stand-in back end (see StubServer): material receipts (mtr_receipt.php) and their
 * filter (reports.php mr_list). A receipt (receipts) is made against one DC of the store's POs; its
 * lines (receipt_items) point at the DC's lines through dc_item_id and hold the DC's delivered qty
 * and the received recd_qty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.failure;
import static stubserver.StubServer.inDateRange;
import static stubserver.StubServer.list;
import static stubserver.StubServer.looksLikeDate;
import static stubserver.StubServer.matchesItemFilter;
import static stubserver.StubServer.parseJsonArray;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.quantity;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

class ReceiptActions {

    static void register(StubServer s) {
        s.on("mtr_receipt.php", "get_material_receipt", f -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("receipts", "stores_uid", f.get("stores_uid"))) rows.add(header(s, e.getAsJsonObject()));
            return list("data", rows);
        });
        s.on("mtr_receipt.php", "delete_item", f -> {
            JsonObject r = receipt(s, f.get("stores_uid"), f.get("rec_id"));
            if (r == null) return failure("Unknown receipt");
            if (s.find("returns", "receipt_id", str(r, "receipt_id")) != null) return failure("Receipt has returns, cannot delete");
            s.table("receipts").remove(r);
            s.removeWhere("receipt_items", "receipt_id", str(r, "receipt_id"));
            return success("status", "messages", "Receipt " + str(r, "receipt_no") + " deleted");
        });
        s.on("mtr_receipt.php", "edit_material_receipt", f -> {
            JsonObject r = receipt(s, f.get("stores_uid"), f.get("rec_id"));
            if (r == null) return failure("Unknown receipt");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("receipt_items", "receipt_id", str(r, "receipt_id"))) {
                JsonObject line = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("rec_id", str(line, "rec_id"));
                row.addProperty("item_name", s.itemName(str(line, "item_id")));
                row.addProperty("receipt_qnty", str(line, "recd_qty"));
                rows.add(row);
            }
            return list("data", rows);
        });
        s.on("mtr_receipt.php", "edit_item", f -> {
            JsonObject r = receipt(s, f.get("stores_uid"), f.get("receipt_id"));
            JsonArray lines = parseJsonArray(f.get("list_array"));
            if (r == null) return failure("Unknown receipt");
            if (lines == null || lines.size() == 0) return failure("No items selected");
            // check every line first, so a bad one changes nothing
            JsonArray targets = new JsonArray(), qtys = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject sent = e.getAsJsonObject(), line = s.find("receipt_items", "rec_id", str(sent, "rec_id"));
                if (line == null || !str(line, "receipt_id").equals(str(r, "receipt_id"))) return failure("Unknown receipt line");
                String q = quantity(str(sent, "receipt_qnty"));
                if (q == null) return failure("Invalid quantity");
                targets.add(line);
                qtys.add(q);
            }
            for (int i = 0; i < targets.size(); i++) {
                targets.get(i).getAsJsonObject().addProperty("recd_qty", qtys.get(i).getAsString());
            }
            return success("Status", "msg", "Receipt " + str(r, "receipt_no") + " updated");
        });
        s.on("mtr_receipt.php", "dc_list", f -> {
            // the store's DCs that have no receipt yet
            JsonArray dcs = new JsonArray();
            for (JsonElement e : s.table("dcs")) {
                JsonObject dc = e.getAsJsonObject();
                if (s.dcBelongsToStore(dc, f.get("stores_uid")) && s.find("receipts", "dc_id", str(dc, "dc_id")) == null) {
                    dcs.add(dc);
                }
            }
            return list("DC_List", pick(dcs, "dc_no", "dc_id"));
        });
        s.on("mtr_receipt.php", "dc_details", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            if (dc == null || !s.dcBelongsToStore(dc, f.get("stores_uid"))) return failure("Unknown DC");
            JsonObject po = s.find("purchase_orders", "po_id", str(dc, "po_id"));
            JsonObject party = s.find("parties", "party_id", str(po, "party_id"));
            JsonObject d = new JsonObject();
            d.addProperty("po_id", str(po, "po_id"));
            d.addProperty("dc_date", str(dc, "dc_date"));
            for (String k : new String[]{"party_name", "address1", "address2", "address3", "city_name", "state_name"}) {
                d.addProperty(k, party == null ? "" : str(party, k));
            }
            d.addProperty("po_no", str(po, "po_no"));
            d.addProperty("location_name", s.locationName(str(po, "location_id")));
            d.addProperty("po_date", str(po, "po_date"));
            d.addProperty("delivery_date", str(po, "delivery_date"));
            JsonArray details = new JsonArray();
            details.add(d);
            JsonObject o = success("status");
            o.add("dc_details", details);
            return o;
        });
        s.on("mtr_receipt.php", "save_material_receipt", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            if (dc == null || !s.dcBelongsToStore(dc, f.get("stores_uid"))) return failure("Unknown DC");
            if (s.find("receipts", "dc_id", str(dc, "dc_id")) != null) return failure("DC already received");
            if (!str(dc, "po_id").equals(f.get("po_id"))) return failure("DC does not belong to the PO");
            if (!looksLikeDate(f.getOrDefault("receipt_date", ""))) return failure("Invalid receipt date");
            if (s.find("locations", "location_id", f.get("transit_point")) == null
                    || s.find("locations", "location_id", f.get("rec_at")) == null) return failure("Unknown location");
            if (s.find("staff", "staff_id", f.get("rec_by")) == null) return failure("Unknown staff");
            String id = s.nextId("receipts", "receipt_id");
            JsonObject r = new JsonObject();
            r.addProperty("receipt_id", id);
            r.addProperty("receipt_no", "MR-" + id);
            r.addProperty("receipt_date", f.get("receipt_date"));
            r.addProperty("dc_id", str(dc, "dc_id"));
            r.addProperty("po_id", str(dc, "po_id"));
            r.addProperty("stores_uid", f.get("stores_uid"));
            for (String k : new String[]{"chalan", "chalan_date", "delivery_at", "req_date", "transit_point", "rec_at", "rec_by", "f_paid", "f_amount"}) {
                r.addProperty(k, f.getOrDefault(k, ""));
            }
            s.table("receipts").add(r);
            JsonObject o = success("status", "msg", "Receipt MR-" + id + " saved");
            o.addProperty("receipt_no", "MR-" + id);
            o.addProperty("receipt_id", id);
            return o;
        });
        s.on("mtr_receipt.php", "get_dc_item", f -> {
            JsonObject dc = s.find("dcs", "dc_id", f.get("dc_id"));
            if (dc == null || !s.dcBelongsToStore(dc, f.get("stores_uid"))) return failure("Unknown DC");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("dc_items", "dc_id", str(dc, "dc_id"))) {
                JsonObject line = e.getAsJsonObject(), row = new JsonObject();
                JsonObject received = s.find("receipt_items", "dc_item_id", str(line, "rec_id"));
                row.addProperty("rec_id", str(line, "rec_id"));
                row.addProperty("item_id", str(line, "item_id"));
                row.addProperty("item_name", s.itemName(str(line, "item_id")));
                row.addProperty("qty", str(line, "delivery_qnty"));
                // what was already received of the line, else all that was delivered
                row.addProperty("recd_qty", received == null ? str(line, "delivery_qnty") : str(received, "recd_qty"));
                rows.add(row);
            }
            return list("data", rows);
        });
        s.on("mtr_receipt.php", "save_item", f -> {
            JsonObject r = receipt(s, f.get("stores_uid"), f.get("receipt_id"));
            JsonArray lines = parseJsonArray(f.get("list_array"));
            if (r == null || !str(r, "dc_id").equals(f.get("dc_id"))) return failure("Unknown receipt");
            if (lines == null || lines.size() == 0) return failure("No items selected");
            JsonArray dcLines = new JsonArray(), qtys = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject sent = e.getAsJsonObject(), line = s.find("dc_items", "rec_id", str(sent, "rec_id"));
                if (line == null || !str(line, "dc_id").equals(str(r, "dc_id"))) return failure("Unknown DC line");
                String q = quantity(sent.has("recd_qty") ? str(sent, "recd_qty") : str(line, "delivery_qnty"));
                if (q == null) return failure("Invalid quantity");
                dcLines.add(line);
                qtys.add(q);
            }
            for (int i = 0; i < dcLines.size(); i++) {
                JsonObject line = dcLines.get(i).getAsJsonObject(), saved = null;
                for (JsonElement e : s.where("receipt_items", "receipt_id", str(r, "receipt_id"))) {
                    if (str(line, "rec_id").equals(str(e.getAsJsonObject(), "dc_item_id"))) saved = e.getAsJsonObject();
                }
                if (saved == null) {
                    saved = new JsonObject();
                    saved.addProperty("rec_id", s.nextId("receipt_items", "rec_id"));
                    saved.addProperty("receipt_id", str(r, "receipt_id"));
                    saved.addProperty("dc_item_id", str(line, "rec_id"));
                    saved.addProperty("item_id", str(line, "item_id"));
                    saved.addProperty("qty", str(line, "delivery_qnty"));
                    s.table("receipt_items").add(saved);
                }
                saved.addProperty("recd_qty", qtys.get(i).getAsString());
            }
            return success("status", "msg", "Items of " + str(r, "receipt_no") + " saved");
        });

        s.on("reports.php", "mr_list", f -> {
            String fd = f.getOrDefault("fd", ""), td = f.getOrDefault("td", "");
            if (!looksLikeDate(fd) || !looksLikeDate(td)) return failure("Date can't be empty");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("receipts", "stores_uid", f.get("stores_uid"))) {
                JsonObject r = e.getAsJsonObject();
                if (inDateRange(str(r, "receipt_date"), fd, td)
                        && matchesItemFilter(s.where("receipt_items", "receipt_id", str(r, "receipt_id")), f,
                                line -> receiptLineCategory(s, line))) {
                    rows.add(header(s, r));
                }
            }
            return list("MR_List", rows);
        });
    }

    /** A receipt as the lists show it (MaterialReceiptModel), its id in rec_id. */
    private static JsonObject header(StubServer s, JsonObject r) {
        JsonObject dc = s.find("dcs", "dc_id", str(r, "dc_id"));
        JsonObject po = s.find("purchase_orders", "po_id", str(r, "po_id"));
        JsonObject row = new JsonObject();
        row.addProperty("rec_id", str(r, "receipt_id"));
        row.addProperty("receipt_no", str(r, "receipt_no"));
        row.addProperty("receipt_date", str(r, "receipt_date"));
        row.addProperty("dc_id", str(r, "dc_id"));
        row.addProperty("dc_no", dc == null ? "" : str(dc, "dc_no"));
        row.addProperty("dc_date", dc == null ? "" : str(dc, "dc_date"));
        row.addProperty("location_name", s.locationName(str(r, "rec_at")));
        row.addProperty("party_name", po == null ? "" : s.partyName(str(po, "party_id")));
        return row;
    }

    /** The store's receipt with that id, or null. */
    private static JsonObject receipt(StubServer s, String stores_uid, String receipt_id) {
        return s.findOfStore("receipts", "receipt_id", receipt_id, stores_uid);
    }

    /** A receipt line's category, through its DC line; null when the line or its DC line is missing. */
    static String receiptLineCategory(StubServer s, JsonObject receiptLine) {
        JsonObject dcLine = receiptLine == null ? null : s.find("dc_items", "rec_id", str(receiptLine, "dc_item_id"));
        return dcLine == null ? null : str(dcLine, "category_id");
    }
}
