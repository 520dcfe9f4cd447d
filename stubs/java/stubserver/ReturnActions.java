/*
 * Part of the stand-in back end (see StubServer): receipt returns (rtr_receipt.php) and their
 * filter (reports.php rr_list). A return (returns) is made against one of the store's material
 * receipts; its lines (return_items) point at the receipt's lines through receipt_item_id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

import static stubserver.StubServer.failure;
import static stubserver.StubServer.inDateRange;
import static stubserver.StubServer.list;
import static stubserver.StubServer.looksLikeDate;
import static stubserver.StubServer.matchesItemFilter;
import static stubserver.StubServer.orEmpty;
import static stubserver.StubServer.parseJsonObjectArray;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.str;
import static stubserver.StubServer.success;

class ReturnActions {

    static void register(StubServer s) {
        s.on("rtr_receipt.php", "get_return_receipt", f -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("returns", "stores_uid", f.get("stores_uid"))) {
                rows.add(header(s, e.getAsJsonObject()));
            }
            return list("data", rows);
        });
        s.on("rtr_receipt.php", "rcp_list", f -> {
            // the store's receipts that have received lines to return
            JsonArray receipts = new JsonArray();
            for (JsonElement e : s.table("receipts")) {
                JsonObject r = e.getAsJsonObject();
                if (!ofStore(s, r, f.get("stores_uid"))) continue;
                boolean received = false;
                for (JsonElement l : s.where("receipt_items", "receipt_id", str(r, "receipt_id"))) {
                    received |= qty(str(l.getAsJsonObject(), "recd_qty")).signum() > 0;
                }
                if (received) receipts.add(r);
            }
            return list("Receipt_List", pick(receipts, "receipt_id", "receipt_no"));
        });
        s.on("rtr_receipt.php", "rcp_details", f -> {
            JsonObject r = s.find("receipts", "receipt_id", f.get("receipt_id"));
            if (r == null || !ofStore(s, r, f.get("stores_uid"))) return failure("Unknown receipt");
            JsonObject po = s.find("purchase_orders", "po_id", str(r, "po_id"));
            JsonObject party = po == null ? null : s.find("parties", "party_id", str(po, "party_id"));
            JsonObject d = new JsonObject();
            d.addProperty("receipt_date", text(r, "receipt_date"));
            d.addProperty("po_no", text(po, "po_no"));
            d.addProperty("po_date", text(po, "po_date"));
            d.addProperty("challan_no", text(r, "chalan"));
            d.addProperty("challan_date", text(r, "chalan_date"));
            d.addProperty("delivery_date", text(r, "req_date"));
            d.addProperty("transit_point", orEmpty(s.locationName(str(r, "transit_point"))));
            d.addProperty("delivery_location", text(r, "delivery_at"));
            d.addProperty("recd_at", orEmpty(s.locationName(str(r, "rec_at"))));
            d.addProperty("staff_name", orEmpty(s.staffName(str(r, "rec_by"))));
            for (String k : new String[]{"party_name", "address1", "address2", "address3", "city_name", "state_name"}) {
                d.addProperty(k, text(party, k));
            }
            d.addProperty("freight_paid", text(r, "f_paid"));
            d.addProperty("freight_amt", text(r, "f_amount"));
            JsonArray detail = new JsonArray();
            detail.add(d);
            JsonObject o = success("status");
            // the staff of the location where the goods were received may return them
            o.add("staff", pick(s.where("staff", "location_id", str(r, "rec_at")), "staff_id", "staff_name"));
            o.add("detail", detail);
            return o;
        });
        s.on("rtr_receipt.php", "get_receipt_item", f -> {
            JsonObject r = s.find("receipts", "receipt_id", f.get("receipt_id"));
            if (r == null || !ofStore(s, r, f.get("stores_uid"))) return failure("Unknown receipt");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("receipt_items", "receipt_id", str(r, "receipt_id"))) {
                JsonObject l = e.getAsJsonObject();
                rows.add(line(s, str(l, "rec_id"), str(l, "item_id"), str(l, "recd_qty"), null));
            }
            return list("data", rows);
        });
        s.on("rtr_receipt.php", "save_return_receipt", f -> {
            JsonObject r = s.find("receipts", "receipt_id", f.get("receipt_id"));
            if (r == null || !ofStore(s, r, f.get("stores_uid"))) return failure("Unknown receipt");
            if (s.find("staff", "staff_id", f.get("return_by")) == null) return failure("Unknown staff");
            String date = f.getOrDefault("return_date", "");
            if (!looksLikeDate(date)) return failure("Invalid return date");
            String id = s.nextId("returns", "return_id");
            JsonObject ret = new JsonObject();
            ret.addProperty("return_id", id);
            ret.addProperty("return_no", "RR-" + id);
            ret.addProperty("return_date", date);
            ret.addProperty("receipt_id", str(r, "receipt_id"));
            ret.addProperty("return_by", f.get("return_by"));
            ret.addProperty("stores_uid", f.get("stores_uid"));
            s.table("returns").add(ret);
            JsonObject o = success("Status");
            o.addProperty("return_no", "RR-" + id);
            o.addProperty("return_id", id);
            return o;
        });
        s.on("rtr_receipt.php", "save_item", f -> {
            JsonObject ret = storeReturn(s, f);
            JsonArray lines = lines(f);
            if (ret == null || lines == null) return failure("Unknown return or bad item list");
            // check every line first, so a bad one stores nothing
            JsonArray rows = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject l = e.getAsJsonObject();
                JsonObject rl = s.find("receipt_items", "rec_id", str(l, "rec_id"));
                if (rl == null || !str(rl, "receipt_id").equals(str(ret, "receipt_id"))) return failure("Unknown receipt line");
                BigDecimal rq = returnQty(l, str(rl, "recd_qty"));
                if (rq == null) return failure("Invalid return quantity");
                JsonObject row = new JsonObject();
                row.addProperty("return_id", str(ret, "return_id"));
                row.addProperty("receipt_item_id", str(rl, "rec_id"));
                row.addProperty("item_id", str(rl, "item_id"));
                row.addProperty("qty", str(rl, "recd_qty"));
                row.addProperty("return_qty", rq.setScale(3).toPlainString());
                rows.add(row);
            }
            for (JsonElement e : rows) {
                e.getAsJsonObject().addProperty("rec_id", s.nextId("return_items", "rec_id"));
                s.table("return_items").add(e);
            }
            return success("status", "msg", "Items saved");
        });
        s.on("rtr_receipt.php", "get_return_item", f -> {
            JsonObject ret = storeReturn(s, f);
            if (ret == null) return failure("Unknown return");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("return_items", "return_id", str(ret, "return_id"))) {
                JsonObject l = e.getAsJsonObject();
                rows.add(line(s, str(l, "rec_id"), str(l, "item_id"), str(l, "qty"), str(l, "return_qty")));
            }
            return list("data", rows);
        });
        s.on("rtr_receipt.php", "edit_item", f -> {
            JsonObject ret = storeReturn(s, f);
            JsonArray lines = lines(f);
            if (ret == null || lines == null) return failure("Unknown return or bad item list");
            JsonArray rows = new JsonArray();
            String[] qtys = new String[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                JsonObject l = lines.get(i).getAsJsonObject();
                JsonObject row = s.find("return_items", "rec_id", str(l, "rec_id"));
                if (row == null || !str(row, "return_id").equals(str(ret, "return_id"))) return failure("Unknown return line");
                BigDecimal rq = returnQty(l, str(row, "qty"));
                if (rq == null) return failure("Invalid return quantity");
                rows.add(row);
                qtys[i] = rq.setScale(3).toPlainString();
            }
            for (int i = 0; i < rows.size(); i++) rows.get(i).getAsJsonObject().addProperty("return_qty", qtys[i]);
            return success("Status", "msg", "Return items updated");
        });
        s.on("rtr_receipt.php", "delete_record", f -> {
            JsonObject ret = storeReturn(s, f);
            if (ret == null) return failure("Unknown return");
            s.table("returns").remove(ret);
            s.removeWhere("return_items", "return_id", str(ret, "return_id"));
            return success("status", "messages", "Return deleted");
        });
        s.on("reports.php", "rr_list", f -> {
            String fd = f.getOrDefault("fd", ""), td = f.getOrDefault("td", "");
            if (!looksLikeDate(fd) || !looksLikeDate(td)) return failure("Invalid date range");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.where("returns", "stores_uid", f.get("stores_uid"))) {
                JsonObject ret = e.getAsJsonObject();
                if (inDateRange(str(ret, "return_date"), fd, td)
                        && matchesItemFilter(s.where("return_items", "return_id", str(ret, "return_id")), f,
                                line -> categoryOf(s, line))) {
                    rows.add(header(s, ret));
                }
            }
            return list("RR_List", rows);
        });
    }

    /** A return's list row: its number and date, the receipt's number, the PO's location and party. */
    private static JsonObject header(StubServer s, JsonObject ret) {
        JsonObject r = s.find("receipts", "receipt_id", str(ret, "receipt_id"));
        JsonObject po = r == null ? null : s.find("purchase_orders", "po_id", str(r, "po_id"));
        JsonObject row = new JsonObject();
        row.addProperty("return_id", str(ret, "return_id"));
        row.addProperty("return_no", str(ret, "return_no"));
        row.addProperty("return_date", str(ret, "return_date"));
        row.addProperty("rcpt_no", text(r, "receipt_no"));
        row.addProperty("location_name", po == null ? "" : orEmpty(s.locationName(str(po, "location_id"))));
        row.addProperty("party_name", po == null ? "" : orEmpty(s.partyName(str(po, "party_id"))));
        return row;
    }

    /** An item line as ReceiptReturnModel reads it; rec_id is the line's own id. */
    private static JsonObject line(StubServer s, String recId, String itemId, String qty, String returnQty) {
        JsonObject row = new JsonObject();
        row.addProperty("rec_id", recId);
        row.addProperty("item_id", itemId);
        row.addProperty("item_name", orEmpty(s.itemName(itemId)));
        row.addProperty("qty", qty);
        if (returnQty != null) row.addProperty("return_qty", returnQty);
        return row;
    }

    /** A receipt belongs to a store by its own stores_uid, or else by its purchase order's. */
    private static boolean ofStore(StubServer s, JsonObject receipt, String storesUid) {
        String uid = str(receipt, "stores_uid");
        if (uid == null) {
            JsonObject po = s.find("purchase_orders", "po_id", str(receipt, "po_id"));
            uid = po == null ? null : str(po, "stores_uid");
        }
        return uid != null && uid.equals(storesUid);
    }

    /** The posted return_id's return, if it is the posted store's. */
    private static JsonObject storeReturn(StubServer s, Map<String, String> f) {
        return s.findOfStore("returns", "return_id", f.get("return_id"), f.get("stores_uid"));
    }

    /** The posted list_array, or null when it is not a JSON array of objects. */
    private static JsonArray lines(Map<String, String> f) {
        return parseJsonObjectArray(f.getOrDefault("list_array", ""));
    }

    /** The line's return_qty if it is a number from 0 up to the given quantity, else null. */
    private static BigDecimal returnQty(JsonObject line, String max) {
        try {
            BigDecimal q = new BigDecimal(str(line, "return_qty").trim());
            return q.signum() < 0 || q.compareTo(qty(max)) > 0 ? null : q;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static BigDecimal qty(String value) {
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /** A return line's category, through its receipt line's delivery-challan line. */
    private static String categoryOf(StubServer s, JsonObject returnLine) {
        return ReceiptActions.receiptLineCategory(s, s.find("receipt_items", "rec_id", str(returnLine, "receipt_item_id")));
    }

    /** The row's value, or "" when the row or the value is missing. */
    private static String text(JsonObject row, String key) {
        return orEmpty(row == null ? null : str(row, key));
    }
}
