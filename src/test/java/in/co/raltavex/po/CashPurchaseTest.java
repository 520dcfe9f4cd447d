/*
 * Drives the cash purchase list, add and filter screens through Robolectric against the stub
 * server. Each test checks both what a screen shows and what the server's cash_purchases and
 * cash_items tables hold afterwards. Every test reaches its screens through openList, signing in
 * and tapping the DashBoard button as a user would. Extra rows are added with record before
 * openList, so the list's first load already includes them. The edit and filter tests end with
 * approveBeforeItemsArrive, which checks that a popup approved before its lines load sends an
 * empty list_array.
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

import in.co.raltavex.po.Activity.AddCashPurchase;
import in.co.raltavex.po.Activity.CashPurchase;
import in.co.raltavex.po.Activity.FilterCashPurchase;
import in.co.raltavex.po.Model.IndentListModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.str;

/** Cash purchase: the list, editing and deleting a purchase, a new purchase, and the filter. */
public class CashPurchaseTest extends AppTest {

    @Test
    public void listShowsOnlyTheStoresPurchases() {
        // This purchase has stores_uid 1 and company and location id 2, whose names the second row
        // must show.
        server.table("cash_purchases").add(record("txn_id", "2", "memo_no", "M-777", "memo_date", "2026-11-20", "memo_amt", "980",
                "company_id", "2", "location_id", "2", "indent_id", "1", "stores_uid", "1"));
        // It has the same store fields but stores_uid 2, so it must stay out of the list.
        server.table("cash_purchases").add(record("txn_id", "3", "memo_no", "M-900", "memo_date", "2026-11-21", "memo_amt", "50",
                "company_id", "1", "location_id", "2", "indent_id", "1", "stores_uid", "2"));
        CashPurchase list = openList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        // Two rows remain: the seeded M-501 and M-777. Txn 3 is left out by its stores_uid.
        assertEquals(2, rv.getAdapter().getItemCount());
        View second = row(rv, 1);
        assertEquals("M-777", text(second, R.id.memo_no));
        assertEquals("2026-11-20", text(second, R.id.memo_date));
        assertEquals("980", text(second, R.id.memo_amt));
        assertEquals("Raltavex Infra", text(second, R.id.company_name));
        assertEquals("Site Office", text(second, R.id.location_name));
        // While rows are present, the not-found panel stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.ll_notfound).getVisibility());
    }

    @Test
    public void editingAPurchasesItemsStoresThem() {
        server.table("cash_purchases").add(record("txn_id", "2", "memo_no", "M-777", "memo_date", "2026-11-20", "memo_amt", "980",
                "company_id", "2", "location_id", "2", "indent_id", "1", "stores_uid", "1"));
        CashPurchase list = openList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        // Row 0 is the seeded purchase, whose item line rec_id 1 is Paint Bucket.
        row(rv, 0).findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView lines = dialog.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter() != null);
        View line = row(lines, 0);
        assertEquals("Paint Bucket", text(line, R.id.item_name));
        ((TextView) line.findViewById(R.id.qnty)).setText("5");
        ((TextView) line.findViewById(R.id.appr_qty)).setText("425.5");
        // two taps rebind the row; its quantity field keeps one watcher
        line.findViewById(R.id.cardView).performClick();
        row(lines, 0).findViewById(R.id.cardView).performClick();
        assertEquals(1, shadowOf((TextView) row(lines, 0).findViewById(R.id.qnty)).getWatchers().size());
        // Approving sends the edited line, and both the toast and the closed dialog confirm the
        // store.
        assertEquals("1 item(s) updated", toastAfter(() -> dialog.findViewById(R.id.btn_approve).performClick()));
        assertFalse(dialog.isShowing());
        JsonObject stored = server.find("cash_items", "rec_id", "1");
        // The entered 5 and 425.5 are stored as 5.000 and 425.50; on this row the rate is typed
        // into the field with id appr_qty.
        assertEquals("5.000", str(stored, "memo_qnty"));
        assertEquals("425.50", str(stored, "rate"));
        // Row 1's popup, approved before its lines arrive, must send an empty list_array rather
        // than the Paint Bucket line loaded for row 0.
        assertEquals("[]", approveBeforeItemsArrive(rv));
    }

    @Test
    public void deletingAPurchaseRemovesItAndItsLines() {
        CashPurchase list = openList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        // Only the seeded M-501 is listed, so deleting row 0 empties the list.
        row(rv, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals("Are you sure want to delete this item?", dialogMessage());
        // The confirm dialog's positive button sends the delete, and the toast names the memo
        // number.
        assertEquals("Cash purchase M-501 deleted", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        waitFor(() -> list.findViewById(R.id.ll_notfound).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertNull(server.find("cash_purchases", "txn_id", "1"));
        // The purchase's lines in cash_items go together with the header.
        assertEquals(0, server.where("cash_items", "txn_id", "1").size());
    }

    @Test
    public void newPurchaseStoresTheTickedLinesWithTheRatesOnScreen() {
        // indent 3 approved but dated after the memo date: not offered
        server.find("indents", "indent_id", "3").addProperty("approved", "Y");
        CashPurchase list = openList();
        click(list, R.id.fab);
        AddCashPurchase add = next(list, AddCashPurchase.class);
        Spinner locations = add.findViewById(R.id.spinner_location), companies = add.findViewById(R.id.spinner_companylist),
                indents = add.findViewById(R.id.spinner_indentlist);
        // The location and company spinners fill from the server, three entries each, before
        // anything is selected.
        waitFor(() -> locations.getCount() == 3 && companies.getCount() == 3);
        ((TextView) add.findViewById(R.id.memo_date)).setText("05-11-2026");
        // Picking a location loads its indents, which is why the indent spinner is waited on next.
        select(add, locations, 1);
        waitFor(() -> indents.getCount() == 2);
        // Indent 1 sits at position 1, and indent 3 is absent even though it is approved.
        assertEquals("1", ((IndentListModel) indents.getItemAtPosition(1)).getIndent_id());
        select(add, companies, 2);
        select(add, indents, 1);
        ((TextView) add.findViewById(R.id.particulars)).setText("Cement top-up");
        ((TextView) add.findViewById(R.id.purchase_amount)).setText("5200");

        // With memo_no still empty the save is refused at once, and the table keeps only the
        // seeded purchase.
        click(add, R.id.btn_save_changes);
        assertEquals("Please fill all mandatory fields", toastText());
        assertEquals(1, server.table("cash_purchases").size());

        ((TextView) add.findViewById(R.id.memo_no)).setText("M-610");
        click(add, R.id.btn_save_changes);
        // A successful header save reveals the line buttons and shows the new txn_id 2.
        waitFor(() -> add.findViewById(R.id.ll_button).getVisibility() == View.VISIBLE);
        assertEquals("2", text(add.getWindow().getDecorView(), R.id.txn_id));
        JsonObject header = server.find("cash_purchases", "txn_id", "2");
        assertEquals("M-610", str(header, "memo_no"));
        // The date entered as 05-11-2026 (dd-MM-yyyy) is stored as 2026-11-05.
        assertEquals("2026-11-05", str(header, "memo_date"));
        assertEquals("5200", str(header, "memo_amt"));
        assertEquals("2", str(header, "company_id"));
        // Company position 2 is stored as company_id 2, and indent position 1 as indent_id 1.
        assertEquals("1", str(header, "indent_id"));

        RecyclerView rv = add.findViewById(R.id.recyclerView);
        // Saving the header loads the chosen indent's two lines into the list.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Cement", text(row(rv, 0), R.id.item_name));
        assertEquals("40.000", text(row(rv, 1), R.id.qty));
        ((TextView) row(rv, 0).findViewById(R.id.rate)).setText("380");
        // Tapping row 1 rebinds the list. Row 0's typed rate must survive with a single watcher,
        // and row 1 ends up unticked, as the later save of one line shows.
        row(rv, 1).findViewById(R.id.cardView).performClick();
        assertEquals("380", text(row(rv, 0), R.id.rate));
        assertEquals(1, shadowOf((TextView) row(rv, 0).findViewById(R.id.rate)).getWatchers().size());
        // a rejected save keeps the lines on screen
        ((TextView) row(rv, 0).findViewById(R.id.rate)).setText("");
        click(add, R.id.btn_submit);
        // With row 0's rate empty, confirming gives this toast and the lines stay on screen for
        // correction.
        assertEquals("Invalid quantity or rate", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(2, rv.getAdapter().getItemCount());
        ((TextView) row(rv, 0).findViewById(R.id.rate)).setText("380");
        click(add, R.id.btn_submit);
        // Once the rate is restored, only the still-ticked Cement line is saved.
        assertEquals("1 item(s) saved", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
        JsonArray saved = server.where("cash_items", "txn_id", "2");
        assertEquals(1, saved.size());
        JsonObject line = saved.get(0).getAsJsonObject();
        assertEquals("1", str(line, "indent_item_id"));
        // The line keeps its quantity, stored as 100.000, and the rate 380 is stored as 380.00.
        assertEquals("100.000", str(line, "memo_qnty"));
        assertEquals("380.00", str(line, "rate"));
    }

    @Test
    public void filterListsPurchasesOfTheRangeAndItem() {
        // It is dated December, so the November range leaves it out until the range is widened.
        server.table("cash_purchases").add(record("txn_id", "2", "memo_no", "M-812", "memo_date", "2026-12-03", "memo_amt", "800",
                "company_id", "1", "location_id", "1", "indent_id", "2", "stores_uid", "1"));
        // Its one line, item_id 3, gives the item filter something to match.
        server.table("cash_items").add(record("rec_id", "2", "txn_id", "2", "indent_item_id", "4", "item_id", "3",
                "memo_qnty", "2.000", "rate", "400.00"));
        CashPurchase list = openList();
        click(list, R.id.btn_search);
        FilterCashPurchase filter = next(list, FilterCashPurchase.class);
        Spinner items = filter.findViewById(R.id.ItemSpinner), categories = filter.findViewById(R.id.CategorySpinner);
        // All four item entries must load before filtering.
        waitFor(() -> items.getCount() == 4);
        TextView from = filter.findViewById(R.id.fromdate), to = filter.findViewById(R.id.todate);

        // An empty from date is refused by a toast, with no list shown.
        from.setText("");
        click(filter, R.id.btn_sort);
        assertEquals("Date can't be empty", toastText());

        from.setText("01-11-2026");
        to.setText("30-11-2026");
        // Picking an item loads its categories, hence the wait for two entries.
        select(filter, items, 3);
        waitFor(() -> categories.getCount() == 2);
        click(filter, R.id.btn_sort);
        RecyclerView rv = filter.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        // For this item only the seeded M-501 falls in November; M-812 is outside the range.
        assertEquals("M-501", text(row(rv, 0), R.id.memo_no));

        select(filter, items, 1);
        // Item position 1 matches nothing in range, so the toast shows and the list empties.
        assertEquals("No data found", toastAfter(() -> filter.findViewById(R.id.btn_sort).performClick()));
        assertEquals(0, rv.getAdapter().getItemCount());
        // Filtering only reads, so both purchases remain on the server.
        assertEquals(2, server.table("cash_purchases").size());

        // Item position 0 with the range stretched to December lists both purchases.
        select(filter, items, 0);
        to.setText("31-12-2026");
        click(filter, R.id.btn_sort);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // This is the same check as after editing: a popup approved early sends an empty
        // list_array.
        assertEquals("[]", approveBeforeItemsArrive(rv));
    }

    // ---- helpers ----

    private CashPurchase openList() {
        // Signs in as storeadmin and opens the cash purchase list from the DashBoard.
        return open("storeadmin", "admin@123", R.id.cash_purchase, CashPurchase.class);
    }

    /**
     * Opens the first row's item dialog until its items are in, then the second row's, approved
     * before its items arrive: returns the list_array sent.
     */
    private String approveBeforeItemsArrive(RecyclerView rv) {
        row(rv, 0).findViewById(R.id.btn_edit).performClick();
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Waiting for row 0's lines ensures a loaded line list exists when row 1's popup opens.
        waitFor(() -> lines.getAdapter() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        // Row 1's approve is caught at cash_purchase.php edit_item and refused, so nothing is
        // stored.
        return approveBeforeTheLinesLoad(row(rv, 1), "cash_purchase.php", "edit_item");
    }

    private static JsonObject record(String... keysAndValues) {
        JsonObject o = new JsonObject();
        // Keys and values alternate, and each value is stored as a JSON string. An odd count
        // throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }
}
