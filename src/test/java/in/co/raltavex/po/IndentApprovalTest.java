/*
 * Tests indent approval against the stub server's indents and indent_items tables: the pending
 * list in IndentApproval, its line popup, and FilterIndentApproval reached from the search icon.
 * The private helpers carry the shared steps. openFilter opens the list, waits for the item
 * spinner and types the dates. sort taps the button and waits for an adapter. approve confirms the
 * popup's approval and checks the success toast. A successful approval finishes the current screen
 * and starts a fresh IndentApproval, which the tests take with next.
 */
package in.co.raltavex.po;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.co.raltavex.po.Activity.FilterIndentApproval;
import in.co.raltavex.po.Activity.IndentApproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubserver.StubServer.str;

/** IndentApproval and FilterIndentApproval against the stub server. */
public class IndentApprovalTest extends AppTest {

    @Test
    public void approvalStoresTheEditedQuantityOfTickedLinesOnly() {
        IndentApproval approval = openApproval();
        RecyclerView list = approval.findViewById(R.id.recyclerView);
        // Indents 2 and 3 await approval; indent 1 is already approved, so two rows are expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, approval.findViewById(R.id.ll_notfound).getVisibility());
        View first = row(list, 0);
        assertEquals("2", text(first, R.id.indent_no));
        assertEquals("10-11-2026", text(first, R.id.indent_date));
        assertEquals("Anita Desai", text(first, R.id.staff_name));

        first.findViewById(R.id.btn_edit).performClick();
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals("KG", text(row(lines, 0), R.id.unit_name));
        assertEquals("NOS", text(row(lines, 1), R.id.unit_name));
        assertEquals("30.000", text(row(lines, 0), R.id.appr_qty));
        TextView qty = row(lines, 0).findViewById(R.id.appr_qty);
        row(lines, 1).findViewById(R.id.cardView).performClick();
        qty.setText("25");                                              // typed before the list redraws
        // The typed value shows in the redrawn row, so it reached the line's data.
        assertEquals("25", text(row(lines, 0), R.id.appr_qty));

        approve(approval);
        assertTrue(approval.isFinishing());                            // back does not bring the old list
        // The ticked line stores the typed 25 as 25.000. The unticked line is approved at 0.000,
        // and the header is marked Y.
        assertEquals("25.000", str(server.find("indent_items", "rec_id", "3"), "aprvd_qnty"));
        assertEquals("0.000", str(server.find("indent_items", "rec_id", "4"), "aprvd_qnty"));
        assertEquals("Y", str(server.find("indents", "indent_id", "2"), "approved"));
        RecyclerView reloaded = next(approval, IndentApproval.class).findViewById(R.id.recyclerView);
        waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 1);
        // The fresh list shows only indent 3, the one still pending.
        assertEquals("3", text(row(reloaded, 0), R.id.indent_no));
    }

    @Test
    public void approvalShowsNotFoundWhenNothingAwaitsApproval() {
        // Marks every seeded indent approved directly in the stub table before the screen asks for
        // them.
        for (JsonElement e : server.table("indents")) e.getAsJsonObject().addProperty("approved", "Y");
        IndentApproval approval = openApproval();
        waitFor(() -> approval.findViewById(R.id.ll_notfound).getVisibility() == View.VISIBLE);
        // When nothing is pending, the screen shows the not-found panel and sets no adapter at
        // all.
        assertNull(((RecyclerView) approval.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void filterListsPendingAndApprovedIndentsByRangeAndItem() {
        // A range covering both pending indents.
        FilterIndentApproval filter = openFilter("01-11-2026", "30-11-2026");
        RecyclerView list = sort(filter);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", text(row(list, 0), R.id.indent_no));
        assertEquals("3", text(row(list, 1), R.id.indent_no));

        filter.findViewById(R.id.radio_approved).performClick();
        selectAndWait(filter, R.id.ItemSpinner, 2); // Steel Rod, in indent 1
        // An adapter is already set, so the wait compares against this reference to detect the new
        // answer.
        RecyclerView.Adapter<?> pending = list.getAdapter();
        click(filter, R.id.btn_sort);
        waitFor(() -> list.getAdapter() != pending);
        assertEquals(1, list.getAdapter().getItemCount());
        // Only indent 1 holds Steel Rod among approved indents.
        assertEquals("02-11-2026", text(row(list, 0), R.id.indent_date));

        selectAndWait(filter, R.id.ItemSpinner, 3); // Paint Bucket, in no approved indent
        assertEquals("No data found", toastAfter(() -> filter.findViewById(R.id.btn_sort).performClick()));
        // After no data, the list holds an empty adapter.
        assertEquals(0, list.getAdapter().getItemCount());

        filter.findViewById(R.id.radio_pending).performClick(); // the item picked for approved ones does not narrow these
        RecyclerView.Adapter<?> approved = list.getAdapter();
        click(filter, R.id.btn_sort);
        waitFor(() -> list.getAdapter() != approved);
        // Both pending indents come back although Paint Bucket is still chosen.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void filterSaysNoDataForAnEmptyRangeAndRefusesAnEmptyDate() {
        // A range with no indents at all.
        FilterIndentApproval filter = openFilter("01-12-2026", "31-12-2026");
        assertEquals("No data found", toastAfter(() -> filter.findViewById(R.id.btn_sort).performClick()));
        assertEquals(0, ((RecyclerView) filter.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        ((TextView) filter.findViewById(R.id.todate)).setText("");
        click(filter, R.id.btn_sort);
        assertEquals("Date can't be empty", toastText());
        // The empty-date refusal leaves the progress bar hidden.
        assertEquals(View.GONE, filter.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void filterApprovesFromThePendingPopup() {
        // This range holds only indent 3, whose single line is Steel Rod.
        FilterIndentApproval filter = openFilter("15-11-2026", "20-11-2026");
        RecyclerView list = sort(filter);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.btn_edit).performClick();
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals("Steel Rod", text(row(lines, 0), R.id.item_name));
        ((TextView) row(lines, 0).findViewById(R.id.appr_qty)).setText("70.5");

        approve(filter);
        // The typed 70.5 is stored as 70.500 and the header becomes approved.
        assertEquals("70.500", str(server.find("indent_items", "rec_id", "5"), "aprvd_qnty"));
        assertEquals("Y", str(server.find("indents", "indent_id", "3"), "approved"));
        next(filter, IndentApproval.class);
        // The filter screen finishes and is replaced by IndentApproval. Sorting again gives no
        // data, because indent 3 is no longer pending.
        assertTrue(filter.isFinishing());
        assertEquals("No data found", toastAfter(() -> filter.findViewById(R.id.btn_sort).performClick()));
    }

    private IndentApproval openApproval() {
        return open("storeadmin", "admin@123", R.id.approve_indent, IndentApproval.class);
    }

    /** Opens the filter from IndentApproval's search icon, with the given date range. */
    private FilterIndentApproval openFilter(String from, String to) {
        IndentApproval approval = openApproval();
        click(approval, R.id.btn_search);
        FilterIndentApproval filter = next(approval, FilterIndentApproval.class);
        waitFor(() -> ((Spinner) filter.findViewById(R.id.ItemSpinner)).getAdapter() != null);
        ((TextView) filter.findViewById(R.id.fromdate)).setText(from);
        ((TextView) filter.findViewById(R.id.todate)).setText(to);
        return filter;
    }

    /** Taps sort and waits for the list the answer puts up. */
    private static RecyclerView sort(Activity filter) {
        RecyclerView list = filter.findViewById(R.id.recyclerView);
        click(filter, R.id.btn_sort);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Selects a spinner entry and waits until the answer its listener asks for has arrived. */
    private static void selectAndWait(Activity activity, int id, int position) {
        select(activity, id, position);
        // The item spinner's listener sends a request that shows the progress bar, so it turning
        // GONE marks the answer's arrival.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Taps the popup's approve button, confirms with YES and waits for the server's message. */
    private static void approve(Activity screen) {
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_approve).performClick();
        // The confirmation dialog must carry this exact message before YES is pressed.
        assertEquals("Are you sure want to approve these items?", dialogMessage());
        assertEquals("Indent approved successfully", toastAfter(() -> answer(DialogInterface.BUTTON_POSITIVE)));
    }
}
