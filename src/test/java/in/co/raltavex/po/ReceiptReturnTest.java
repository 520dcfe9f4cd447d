/*
 * Exercises the receipt return list, add and filter screens against the stub server, always as
 * storeadmin. openList logs in and waits for the list adapter. openAdd goes from the list's add
 * button to the add screen and waits until its receipt spinner holds two entries. saveReturn picks
 * MR-1, checks the details copied from it, chooses a staff member and a date, and saves the header
 * so the lines become editable. The tests then check the shown text, the toasts and the returns
 * and return_items tables.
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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.co.raltavex.po.Activity.AddReceiptReturn;
import in.co.raltavex.po.Activity.FilterReceiptReturn;
import in.co.raltavex.po.Activity.ReceiptReturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

/** ReceiptReturn, AddReceiptReturn and FilterReceiptReturn against the stub server. */
public class ReceiptReturnTest extends AppTest {

    @Test
    public void listShowsOnlyTheStoresReturns() {
        // This return belongs to store 2 on the same receipt. Headers saved by storeadmin carry
        // stores_uid 1, so the list must leave this one out and show a single row.
        JsonObject other = new JsonObject();
        other.addProperty("return_id", "2");
        other.addProperty("return_no", "RR-2");
        other.addProperty("return_date", "2026-11-12");
        other.addProperty("receipt_id", "1");
        other.addProperty("return_by", "3");
        other.addProperty("stores_uid", "2");
        server.table("returns").add(other);

        ReceiptReturn list = openList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals("RR-1", text(row, R.id.return_no));
        assertEquals("11-11-2026", text(row, R.id.return_date));
        assertEquals("MR-1", text(row, R.id.rcpt_no));
        assertEquals("Main Store", text(row, R.id.location_name));
        assertEquals("Sharma Traders", text(row, R.id.party_name));
        assertEquals(View.GONE, list.findViewById(R.id.ll_notfound).getVisibility());
    }

    @Test
    public void editingAReturnStoresTheTypedQuantity() {
        // A copy of return 1 under id 2 gives a second row on the same receipt, whose dialog would
        // load the same kind of lines.
        JsonObject second = server.find("returns", "return_id", "1").deepCopy();
        second.addProperty("return_id", "2");
        server.table("returns").add(second);
        ReceiptReturn list = openList();
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView lines = dialog.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter() != null);
        View line = row(lines, 0);
        assertEquals("Cement", text(line, R.id.item_name));
        // qnty shows the received quantity and appr_qty the returned one; the typed 5 is later
        // stored as 5.000.
        assertEquals("58.000", text(line, R.id.qnty));
        assertEquals("3.000", text(line, R.id.appr_qty));
        ((TextView) line.findViewById(R.id.appr_qty)).setText("5");
        // two taps rebind the row, which keeps one watcher
        line.findViewById(R.id.cardView).performClick();
        row(lines, 0).findViewById(R.id.cardView).performClick();
        // One watcher after two taps shows that rebinding the row replaces its text watcher
        // instead of adding another.
        assertEquals(1, shadowOf((TextView) row(lines, 0).findViewById(R.id.appr_qty)).getWatchers().size());

        assertEquals("Return items updated", toastAfter(() -> dialog.findViewById(R.id.btn_approve).performClick()));
        assertEquals("5.000", str(server.find("return_items", "rec_id", "1"), "return_qty"));

        // approve on a second return's dialog before its items arrive sends none of the first's
        assertEquals("[]", approveBeforeTheLinesLoad(row(list.findViewById(R.id.recyclerView), 1), "rtr_receipt.php", "edit_item"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheReturn() {
        ReceiptReturn list = openList();
        View row = row(list.findViewById(R.id.recyclerView), 0);

        row.findViewById(R.id.btn_delete).performClick();
        // A negative answer leaves the return in place. Only the positive answer deletes it
        // together with its lines, after which the list shows the not-found panel.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(server.find("returns", "return_id", "1"));

        row.findViewById(R.id.btn_delete).performClick();
        assertEquals("Return deleted", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        assertNull(server.find("returns", "return_id", "1"));
        assertEquals(0, server.where("return_items", "return_id", "1").size());
        waitFor(() -> list.findViewById(R.id.ll_notfound).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void newReturnSavesTheHeaderAndTheTickedLines() {
        AddReceiptReturn add = openAdd();
        // With nothing picked, the save is refused and the table still holds only the seeded
        // return.
        click(add, R.id.btn_save_changes);
        assertEquals("Please fill all mandatory fields", toastText());
        assertEquals(1, server.table("returns").size());

        saveReturn(add);
        // The new return is RR-2, linked to receipt 1 and store 1, with return_by 2 from staff
        // position 2 and the typed date stored year-first.
        JsonObject ret = server.find("returns", "return_no", "RR-2");
        assertEquals("1", str(ret, "receipt_id"));
        assertEquals("2", str(ret, "return_by"));
        assertEquals("2026-11-20", str(ret, "return_date"));
        assertEquals("1", str(ret, "stores_uid"));

        RecyclerView rv = add.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Cement", text(first, R.id.item_name));
        assertEquals("58.000", text(first, R.id.qty));
        ((TextView) first.findViewById(R.id.appr_qty)).setText("60");
        row(rv, 1).findViewById(R.id.cardView).performClick();
        assertEquals(1, shadowOf((TextView) row(rv, 0).findViewById(R.id.appr_qty)).getWatchers().size());

        // a rejected submit shows the server's message and keeps the lines
        click(add, R.id.btn_submit);
        assertEquals("Are you sure want to submit these items?", dialogMessage());
        // The rejection comes after the confirmation, and the typed value can then be corrected
        // without reloading the lines.
        assertEquals("Invalid return quantity", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        ((TextView) row(rv, 0).findViewById(R.id.appr_qty)).setText("4");
        click(add, R.id.btn_submit);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.where("return_items", "return_id", "2").size() > 0);
        JsonArray lines = server.where("return_items", "return_id", "2");
        assertEquals(1, lines.size());
        JsonObject line = lines.get(0).getAsJsonObject();
        assertEquals("1", str(line, "receipt_item_id"));
        assertEquals("1", str(line, "item_id"));
        assertEquals("4.000", str(line, "return_qty"));
        waitFor(() -> text(add.getWindow().getDecorView(), R.id.receipt_no).isEmpty());
        assertEquals("", text(add.getWindow().getDecorView(), R.id.po_no));
    }

    @Test
    public void cancelClearsEveryFieldOfThePreviousReceipt() {
        AddReceiptReturn add = openAdd();
        saveReturn(add);
        // Cancel after a saved header must blank every detail field checked below and hide the
        // line buttons.
        click(add, R.id.btn_cancel);
        View root = add.getWindow().getDecorView();
        for (int id : new int[]{R.id.receipt_no, R.id.receipt_date, R.id.po_no, R.id.po_date, R.id.challan_no,
                R.id.challan_date, R.id.transit_point, R.id.delivery_date, R.id.delivery_location, R.id.recd_at,
                R.id.staff_name, R.id.party_name, R.id.address1, R.id.address2, R.id.address3, R.id.city_name,
                R.id.state_name, R.id.freight_paid, R.id.freight_amt}) {
            // The field's resource name is the assertion message, so a failure names the field
            // that kept its text.
            assertEquals(add.getResources().getResourceEntryName(id), "", text(root, id));
        }
        assertEquals(View.GONE, add.findViewById(R.id.ll_button).getVisibility());
        // the header saved before cancel stays, without lines
        assertNotNull(server.find("returns", "return_no", "RR-2"));
        assertEquals(0, server.where("return_items", "return_id", "2").size());
        // The receipt spinner reloads to its two entries, and MR-1 is still offered.
        waitFor(() -> ((Spinner) add.findViewById(R.id.rcp_spinner)).getCount() == 2);
    }

    @Test
    public void filterListsReturnsByDateRangeAndItem() {
        ReceiptReturn list = openList();
        click(list, R.id.btn_search);
        FilterReceiptReturn filter = next(list, FilterReceiptReturn.class);
        Spinner items = filter.findViewById(R.id.ItemSpinner), categories = filter.findViewById(R.id.CategorySpinner);
        waitFor(() -> items.getCount() == 4);
        TextView from = filter.findViewById(R.id.fromdate), to = filter.findViewById(R.id.todate);
        // Here the from-date is cleared to trigger the date check.
        from.setText("");
        click(filter, R.id.btn_sort);
        assertEquals("Date can't be empty", toastText());

        from.setText("01-11-2026");
        to.setText("15-11-2026");
        // Item position 2 has no return in the range, so the search finds nothing.
        select(filter, items, 2);
        waitFor(() -> categories.getAdapter() != null);
        assertEquals("No data found", toastAfter(() -> click(filter, R.id.btn_sort)));
        RecyclerView rv = filter.findViewById(R.id.recyclerView);
        assertEquals(0, rv.getAdapter().getItemCount());

        // The category spinner already has an adapter, so only a new adapter object shows that the
        // categories have reloaded for item 1.
        Object steelCategories = categories.getAdapter();
        select(filter, items, 1);
        waitFor(() -> categories.getAdapter() != steelCategories);
        // Item position 1 with its first category matches RR-1 alone.
        select(filter, categories, 1);
        click(filter, R.id.btn_sort);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("RR-1", text(row(rv, 0), R.id.return_no));

        // Moving the start of the range past RR-1's return date leaves no match.
        from.setText("12-11-2026");
        assertEquals("No data found", toastAfter(() -> click(filter, R.id.btn_sort)));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // ---- shared steps ----

    private ReceiptReturn openList() {
        // The list id passed to open is receipt_return, and the helper returns once the list has
        // an adapter.
        ReceiptReturn list = open("storeadmin", "admin@123", R.id.receipt_return, ReceiptReturn.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        return list;
    }

    private AddReceiptReturn openAdd() {
        ReceiptReturn list = openList();
        click(list, R.id.fab);
        AddReceiptReturn add = next(list, AddReceiptReturn.class);
        // The two entries are the spinner's first entry plus MR-1 at position 1.
        waitFor(() -> ((Spinner) add.findViewById(R.id.rcp_spinner)).getCount() == 2);
        return add;
    }

    /** Picks receipt MR-1 (checking its details), Anita Desai and 20-11-2026, then saves. */
    private void saveReturn(AddReceiptReturn add) {
        View root = add.getWindow().getDecorView();
        select(add, add.findViewById(R.id.rcp_spinner), 1);
        waitFor(() -> text(root, R.id.po_no).equals("PO-101"));
        // This screen shows the receipt's dates year-first, as the server holds them, unlike the
        // list screens.
        assertEquals("2026-11-09", text(root, R.id.receipt_date));
        assertEquals("CH-55", text(root, R.id.challan_no));
        assertEquals("2026-11-08", text(root, R.id.challan_date));
        assertEquals("Main Store", text(root, R.id.transit_point));
        assertEquals("Main Store", text(root, R.id.delivery_location));
        assertEquals("Ravi Kumar", text(root, R.id.staff_name));
        assertEquals("Sharma Traders", text(root, R.id.party_name));
        assertEquals("Pune", text(root, R.id.city_name));
        assertEquals("1500", text(root, R.id.freight_amt));
        Spinner staff = add.findViewById(R.id.return_by_spinner);
        // Three staff entries; position 2 gives the id 2 that is later stored as return_by.
        assertEquals(3, staff.getCount());
        select(add, staff, 2);
        ((TextView) add.findViewById(R.id.return_date)).setText("20-11-2026");
        click(add, R.id.btn_save_changes);
        // receipt_no showing RR-2 means the header is saved, and the line buttons appear after
        // that.
        waitFor(() -> text(root, R.id.receipt_no).equals("RR-2"));
        waitFor(() -> add.findViewById(R.id.ll_button).getVisibility() == View.VISIBLE);
    }
}
