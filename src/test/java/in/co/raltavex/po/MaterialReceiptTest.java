/*
 * Drives the material receipt list, add and filter screens through Robolectric against the stub
 * server that AppTest provides. Each test seeds or changes server tables and opens the list as a
 * given user. It then acts on views and dialogs and checks the rendered text, the toasts or the
 * rows the server now holds. openList is the common entry point: it returns only once the list's
 * RecyclerView has an adapter. addReceiptTwo adds a second receipt so that the list, edit and
 * filter tests have two rows. Dates are typed and shown day-first but stored year-first, and
 * quantities are stored with three decimals.
 */
package in.co.raltavex.po;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.co.raltavex.po.Activity.AddMaterialReciept;
import in.co.raltavex.po.Activity.FilterMaterialReceipt;
import in.co.raltavex.po.Activity.MaterialReceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static stubserver.StubServer.failure;
import static stubserver.StubServer.str;

/** MaterialReceipt, AddMaterialReciept and FilterMaterialReceipt against the stub server. */
public class MaterialReceiptTest extends AppTest {

    @Test
    public void listShowsNotFoundForAStoreWithoutReceipts() {
        // The storeclerk account gets the mr property before it logs in, and its store has no
        // receipts, so the list must show the not-found panel over an empty adapter.
        server.find("users", "userid", "storeclerk").addProperty("mr", "Y");
        MaterialReceipt list = openList("storeclerk", "clerk@123");
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_notfound).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void saveAfterTheLocationsFailedToLoadAsksForTheMandatoryFields() {
        MaterialReceipt list = openList("storeadmin", "admin@123");
        // This is registered after the list has opened, so only the add screen's location request
        // fails; the save that follows must still answer with the mandatory-fields toast.
        server.on("common.php", "location_list", f -> failure("down"));
        click(list, R.id.fab);
        AddMaterialReciept add = next(list, AddMaterialReciept.class);
        // Waiting for the error toast first ensures the save click comes after the failed load has
        // been handled.
        waitFor(() -> "Something went wrong".equals(toastText()));
        click(add, R.id.btn_save_changes);
        assertEquals("Please fill all mandatory fields", toastText());
    }

    @Test
    public void deleteRemovesTheReceiptAndReloadsTheList() {
        addReceiptTwo();
        // Gives MR-2 one line, so the delete can be seen to remove that receipt's lines along with
        // its header.
        server.table("receipt_items").add(JsonParser.parseString("{\"rec_id\":\"3\",\"receipt_id\":\"2\","
                + "\"dc_item_id\":\"3\",\"item_id\":\"2\",\"qty\":\"55.000\",\"recd_qty\":\"55.000\"}"));
        MaterialReceipt list = openList("storeadmin", "admin@123");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.ll_notfound).getVisibility());
        // Row 0 is MR-1, the receipt already in the stub tables, and its header dates are shown
        // day-first.
        View first = row(rv, 0);
        assertEquals("MR-1", text(first, R.id.receipt_no));
        assertEquals("09-11-2026", text(first, R.id.receipt_date));
        assertEquals("DC-1", text(first, R.id.dc_no));
        assertEquals("08-11-2026", text(first, R.id.dc_date));
        assertEquals("Main Store", text(first, R.id.location_name));
        assertEquals("Sharma Traders", text(first, R.id.party_name));

        // MR-1 has a return against it, so the server keeps it
        first.findViewById(R.id.btn_delete).performClick();
        // The server refuses to delete MR-1 because a return references it, so its receipt row
        // must still exist afterwards.
        assertEquals("Receipt has returns, cannot delete", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        assertNotNull(server.find("receipts", "receipt_id", "1"));
        // Row 1 is read only after the progress bar is hidden again, once the screen has settled
        // after the refused delete.
        waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        View second = row(rv, 1);
        assertEquals("Metro Steels", text(second, R.id.party_name));
        assertEquals("Site Office", text(second, R.id.location_name));
        second.findViewById(R.id.btn_delete).performClick();
        // A successful delete removes MR-2's header and every line under it, and the list then
        // shrinks to the one remaining receipt.
        assertEquals("Receipt MR-2 deleted", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        assertNull(server.find("receipts", "receipt_id", "2"));
        assertEquals(0, server.where("receipt_items", "receipt_id", "2").size());
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        assertEquals("MR-1", text(row(list.findViewById(R.id.recyclerView), 0), R.id.receipt_no));
    }

    @Test
    public void editingAReceiptStoresTheTickedQuantities() {
        addReceiptTwo();
        MaterialReceipt list = openList("storeadmin", "admin@123");
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_edit).performClick();
        // The edit button opens a dialog whose line list fills only after its own request, hence
        // the wait for an adapter.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView lines = dialog.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        View cement = row(lines, 0);
        assertEquals("Cement", text(cement, R.id.item_name));
        assertEquals("58.000", text(cement, R.id.appr_qty));
        ((TextView) cement.findViewById(R.id.appr_qty)).setText("57.5");
        View steel = row(lines, 1);
        assertEquals("Steel Rod", text(steel, R.id.item_name));
        ((TextView) steel.findViewById(R.id.appr_qty)).setText("39");
        // Because the steel card is tapped after 39 is typed, the server ends up holding 40.000
        // rather than the typed value, while cement keeps its typed quantity.
        steel.findViewById(R.id.cardView).performClick();

        assertEquals("Receipt MR-1 updated", toastAfter(() -> dialog.findViewById(R.id.btn_approve).performClick()));
        assertEquals("57.500", str(server.find("receipt_items", "rec_id", "1"), "recd_qty"));
        assertEquals("40.000", str(server.find("receipt_items", "rec_id", "2"), "recd_qty"));

        // approve on MR-2 before its lines arrive sends none of MR-1's lines
        assertEquals("[]", approveBeforeTheLinesLoad(row(list.findViewById(R.id.recyclerView), 1), "mtr_receipt.php", "edit_item"));
    }

    @Test
    public void newReceiptShowsTheDcSavesTheHeaderAndSubmitsTheLines() {
        // DC-3 shares PO 2 with DC-2, so the DC spinner offers two unreceived DCs besides its
        // first entry; DC-1 is left out because MR-1 already receives it.
        server.table("dcs").add(JsonParser.parseString("{\"dc_id\":\"3\",\"dc_no\":\"DC-3\",\"dc_date\":\"2026-11-18\",\"po_id\":\"2\"}"));
        MaterialReceipt list = openList("storeadmin", "admin@123");
        click(list, R.id.fab);
        AddMaterialReciept add = next(list, AddMaterialReciept.class);
        View root = add.getWindow().getDecorView();
        Spinner dcs = add.findViewById(R.id.spinner_dcno), transit = add.findViewById(R.id.spinner_transit_point),
                at = add.findViewById(R.id.spinner_received_at), by = add.findViewById(R.id.spinner_received_by);
        // DC-1 is received already: DC-2 and DC-3 are offered
        waitFor(() -> dcs.getCount() == 3 && transit.getCount() == 3);
        // Position 1 is DC-2, and picking it fills the DC, party, PO and delivery fields; po_no is
        // polled because these arrive after the selection.
        select(add, dcs, 1);
        waitFor(() -> text(root, R.id.po_no).equals("PO-102"));
        assertEquals("16-11-2026", text(root, R.id.dc_date));
        assertEquals("Metro Steels", text(root, R.id.party_name));
        assertEquals("Plot 7", text(root, R.id.address1));
        assertEquals("Nashik", text(root, R.id.city_name));
        assertEquals("12-11-2026", text(root, R.id.po_date));
        assertEquals("Main Store", text(root, R.id.location_name));
        assertEquals("01-12-2026", text(root, R.id.delivery_date));

        // Choosing received-at reloads the received-by spinner with two entries for that location,
        // but the save is still refused because other mandatory fields are unset, and no receipt
        // is written.
        select(add, at, 2);
        waitFor(() -> by.getCount() == 2);
        select(add, by, 1);
        click(add, R.id.btn_save_changes);
        assertEquals("Please fill all mandatory fields", toastText());
        assertEquals(1, server.table("receipts").size());

        // With the rest filled in, the save creates MR-2, the next number after the single
        // existing receipt. The asserts map each field to its column: freight 800 gives f_amount
        // 800 and f_paid Y, and received-by position 1 is stored as id 3.
        select(add, transit, 1);
        ((TextView) add.findViewById(R.id.receipt_date)).setText("18-11-2026");
        ((TextView) add.findViewById(R.id.chalan)).setText("CH-77");
        ((TextView) add.findViewById(R.id.chalan_date)).setText("17-11-2026");
        ((TextView) add.findViewById(R.id.f_amount)).setText("800");
        click(add, R.id.btn_save_changes);
        waitFor(() -> text(root, R.id.receipt_no).equals("MR-2"));
        JsonObject r = server.find("receipts", "receipt_no", "MR-2");
        assertEquals("2026-11-18", str(r, "receipt_date"));
        assertEquals("2", str(r, "dc_id"));
        assertEquals("2", str(r, "po_id"));
        assertEquals("1", str(r, "stores_uid"));
        assertEquals("CH-77", str(r, "chalan"));
        assertEquals("2026-11-17", str(r, "chalan_date"));
        assertEquals("Main Store", str(r, "delivery_at"));
        assertEquals("2026-12-01", str(r, "req_date"));
        assertEquals("1", str(r, "transit_point"));
        assertEquals("2", str(r, "rec_at"));
        assertEquals("3", str(r, "rec_by"));
        assertEquals("Y", str(r, "f_paid"));
        assertEquals("800", str(r, "f_amount"));

        // The line area becomes visible only after the header has been saved.
        waitFor(() -> add.findViewById(R.id.ll_button).getVisibility() == View.VISIBLE);
        select(add, dcs, 2); // another DC: the lines still go under MR-2's DC
        RecyclerView rv = add.findViewById(R.id.recyclerView);
        View line = row(rv, 0);
        assertEquals("Steel Rod", text(line, R.id.item_name));
        assertEquals("55.000", text(line, R.id.qty));
        // The received quantity starts out equal to the DC quantity for the line.
        assertEquals("55.000", text(line, R.id.appr_qty));
        ((TextView) line.findViewById(R.id.appr_qty)).setText("52.5");
        // untick and tick again: every row is bound anew, the typed quantity stays
        line.findViewById(R.id.cardView).performClick();
        click(add, R.id.btn_submit); // nothing ticked: the server refuses, the lines stay
        // The refusal arrives after the confirmation dialog, and the rows stay on screen, so the
        // same line can be ticked again.
        assertEquals("No items selected", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        row(rv, 0).findViewById(R.id.cardView).performClick();
        // The quantity typed before the untick survives the rebinding.
        assertEquals("52.5", text(row(rv, 0), R.id.appr_qty));

        click(add, R.id.btn_submit);
        assertEquals("Are you sure want to submit these items?", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Lines are written under the new receipt id 2. Only one line is ticked, so exactly one
        // record is saved, carrying the DC line and item ids and 52.5 stored as 52.500.
        waitFor(() -> server.where("receipt_items", "receipt_id", "2").size() > 0);
        JsonArray saved = server.where("receipt_items", "receipt_id", "2");
        assertEquals(1, saved.size());
        JsonObject item = saved.get(0).getAsJsonObject();
        assertEquals("3", str(item, "dc_item_id"));
        assertEquals("2", str(item, "item_id"));
        assertEquals("55.000", str(item, "qty"));
        assertEquals("52.500", str(item, "recd_qty"));
        // the form starts afresh, and DC-2 is no longer offered
        waitFor(() -> text(root, R.id.receipt_no).isEmpty() && dcs.getCount() == 2);
        // The delivery date is among the fields emptied when the form resets.
        assertEquals("", text(root, R.id.delivery_date));
    }

    @Test
    public void filterListsReceiptsByDateRangeAndItem() {
        addReceiptTwo();
        MaterialReceipt list = openList("storeadmin", "admin@123");
        click(list, R.id.btn_search);
        FilterMaterialReceipt filter = next(list, FilterMaterialReceipt.class);
        Spinner items = filter.findViewById(R.id.ItemSpinner), categories = filter.findViewById(R.id.CategorySpinner);
        // The item spinner has four entries. The first search leaves the to-date blank to trigger
        // the date check.
        waitFor(() -> items.getCount() == 4);
        TextView from = filter.findViewById(R.id.fromdate), to = filter.findViewById(R.id.todate);
        to.setText("");
        click(filter, R.id.btn_sort);
        assertEquals("Date can't be empty", toastText());

        from.setText("01-11-2026");
        to.setText("30-11-2026");
        // A range that covers both receipts returns two rows.
        click(filter, R.id.btn_sort);
        RecyclerView rv = filter.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        row(rv, 0).findViewById(R.id.btn_edit).performClick();
        RecyclerView mr1 = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(() -> mr1.getAdapter() != null);
        // Edit is opened on the first result, so a dialog holding MR-1's lines exists before the
        // second row's approve, which must send an empty list.
        assertEquals("[]", approveBeforeTheLinesLoad(row(rv, 1), "mtr_receipt.php", "edit_item"));

        from.setText("01-11-2026");
        to.setText("15-11-2026");
        // Item position 3 loads its categories, and no receipt in the range holds that item, so
        // the search finds nothing.
        select(filter, items, 3);
        waitFor(() -> categories.getAdapter() != null);
        assertEquals("No data found", toastAfter(() -> click(filter, R.id.btn_sort)));
        assertEquals(0, rv.getAdapter().getItemCount());

        // The category spinner already has an adapter, so only a different adapter object shows
        // that the item change has reloaded the categories.
        Object paintCategories = categories.getAdapter();
        select(filter, items, 2);
        waitFor(() -> categories.getAdapter() != paintCategories);
        // Item position 2 with its first category matches MR-1 alone.
        select(filter, categories, 1);
        click(filter, R.id.btn_sort);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("MR-1", text(row(rv, 0), R.id.receipt_no));
        assertEquals("DC-1", text(row(rv, 0), R.id.dc_no));

        // Moving the start of the range past MR-1's receipt date leaves no match.
        from.setText("10-11-2026");
        assertEquals("No data found", toastAfter(() -> click(filter, R.id.btn_sort)));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // ---- shared steps ----

    private void addReceiptTwo() {
        // Adds MR-2 on DC-2 and PO 2 for store 1 with received-at 2; it has no lines unless a test
        // adds them.
        server.table("receipts").add(JsonParser.parseString("{\"receipt_id\":\"2\",\"receipt_no\":\"MR-2\","
                + "\"receipt_date\":\"2026-11-17\",\"dc_id\":\"2\",\"po_id\":\"2\",\"stores_uid\":\"1\",\"rec_at\":\"2\"}"));
    }

    private MaterialReceipt openList(String user, String password) {
        // Logs in, opens the list through the material_receipt id, and returns once the list has
        // an adapter so callers can read rows straight away.
        MaterialReceipt list = open(user, password, R.id.material_receipt, MaterialReceipt.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        return list;
    }
}
