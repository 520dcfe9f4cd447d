/*
 * Covers creating an indent header in AddIndent, adding and editing its lines in AddNewIndentItem,
 * and listing indents in FilterIndent, checking both the views and the stub server's rows. Dates
 * are built with day(), an offset from today, so the range checks hold on any run. Stored dates
 * are compared with ymd() for the same offset. Private fields are read by reflection through
 * field, to wait for values the screens load in the background. newIndentAtMainStore chains
 * openAddIndent and header creation, so the line tests start on AddNewIndentItem for indent 4;
 * addLine and edit then drive that screen and its popup.
 */
package in.co.raltavex.po;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import in.co.raltavex.po.Activity.AddIndent;
import in.co.raltavex.po.Activity.AddNewIndentItem;
import in.co.raltavex.po.Activity.DashBoard;
import in.co.raltavex.po.Activity.FilterIndent;
import in.co.raltavex.po.Activity.Indent;
import in.co.raltavex.po.Adapter.IndentAdapter;
import in.co.raltavex.po.Model.IndentModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.failure;

/** New indent (AddIndent, AddNewIndentItem) and the indent filter (FilterIndent) against the stub server. */
public class IndentTest extends AppTest {

    @Test
    public void addIndentRefusesBadDatesThenCreatesTheHeader() {
        AddIndent addIndent = openAddIndent();
        TextView indentDate = addIndent.findViewById(R.id.indent_date);
        // A date far outside the allowed window is refused with a dialog.
        indentDate.setText("15-01-2020");
        click(addIndent, R.id.btn_create_indent);
        // Only the prefix is checked, since the message goes on to name the allowed range.
        assertTrue(dialogMessage().startsWith("Indent date should between"));

        indentDate.setText(day(0));
        select(addIndent, R.id.indent_from, 2);                     // Site Office
        Spinner staff = addIndent.findViewById(R.id.spinner_staff_list);
        // Choosing a location loads its staff; Site Office gives two entries.
        waitFor(() -> staff.getCount() == 2);
        assertEquals("Suresh Nair", label(staff, 1));
        select(addIndent, R.id.spinner_staff_list, 1);
        click(addIndent, R.id.btn_create_indent);
        // The estimated date is still empty, so the screen toasts and starts nothing.
        assertEquals("All fields are mandatory", toastText());
        assertNull(shadowOf(addIndent).peekNextStartedActivity());

        ((TextView) addIndent.findViewById(R.id.estimated_date)).setText(day(9));
        click(addIndent, R.id.btn_create_indent);
        // Creation runs in the background, so the test waits for the started intent. Its extras
        // carry the new id 4 and location 2.
        waitFor(() -> shadowOf(addIndent).peekNextStartedActivity() != null);
        Intent next = shadowOf(addIndent).peekNextStartedActivity();
        assertEquals("4", next.getStringExtra("indent_id"));
        assertEquals("2", next.getStringExtra("location"));
        AddNewIndentItem items = next(addIndent, AddNewIndentItem.class);
        assertEquals("INDENT NO. 4", text(items, R.id.tvindent_id));

        JsonObject indent = server.find("indents", "indent_id", "4");
        assertEquals("4", indent.get("indent_no").getAsString());
        assertEquals(ymd(0), indent.get("indent_date").getAsString());
        assertEquals(ymd(9), indent.get("supply_date").getAsString());
        assertEquals("2", indent.get("location_id").getAsString());
        assertEquals("3", indent.get("order_by").getAsString());
        assertEquals("1", indent.get("stores_uid").getAsString());
        assertEquals("N", indent.get("approved").getAsString());
        assertEquals(field(addIndent, "frmdate"), indent.get("stores_syr").getAsString());   // the server's own year text
    }

    @Test
    public void addIndentWithoutItsLocationsOrYearSaysSo() {
        // The location request now fails, so AddIndent opens with a toast instead of locations.
        server.on("common.php", "location_list", f -> failure("Unavailable"));
        Indent indent = open("storeadmin", "admin@123", R.id.new_indent, Indent.class);
        AddIndent addIndent = openAfterItsToast(indent);
        // todate comes from a separate request, which still succeeds.
        waitFor(() -> !"".equals(field(addIndent, "todate")));
        ((TextView) addIndent.findViewById(R.id.estimated_date)).setText(day(5));
        click(addIndent, R.id.btn_create_indent);
        // With no location to choose, creation is refused as incomplete.
        assertEquals("All fields are mandatory", toastText());
        assertEquals("Something went wrong", toastAfter(() -> click(addIndent, R.id.btn_reset)));   // asked again

        // Now the year request fails too.
        server.on("common.php", "login_year", f -> failure("Unavailable"));
        AddIndent noYear = openAfterItsToast(indent);
        click(noYear, R.id.btn_create_indent);
        // Without the year, creation is refused with its own toast and no next screen.
        assertEquals("Failed to get field data", toastText());
        assertNull(shadowOf(noYear).peekNextStartedActivity());
    }

    @Test
    public void addNewIndentItemAddsEditsDeletesAndSubmitsLines() {
        AddNewIndentItem screen = newIndentAtMainStore();
        click(screen, R.id.btn_create_indent);
        // Adding a line with nothing filled is refused.
        assertEquals("All fields are mandatory", toastText());

        // addLine takes the item and category spinner positions and the stock expected for them.
        addLine(screen, 1, 2, "80.000", "12", "Block D", "Plaster");     // Cement, PPC
        addLine(screen, 2, 1, "250.000", "7", "Block D", "Lintel");      // Steel Rod, 12 mm
        addLine(screen, 3, 1, "0.000", "2", "Block D", "Doors");         // Paint Bucket, White 20 L
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        ((EditText) screen.findViewById(R.id.et_description)).setText("Block D");      // no item, category or quantity
        // A description alone adds no row, so the count stays at three.
        click(screen, R.id.btn_create_indent);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("PPC", text(row(rows, 0), R.id.category));

        // edit the first line's quantity alone: the popup shows its item, category and stock, and
        // the row keeps them
        Dialog popup = edit(rows, 0, "80.000");
        assertEquals("Cement", text(((Spinner) popup.findViewById(R.id.popupItemSpinner)).getSelectedView(), R.id.text));
        assertEquals("PPC", text(((Spinner) popup.findViewById(R.id.popupCategorySpinner)).getSelectedView(), R.id.text));
        assertEquals("12", ((TextView) popup.findViewById(R.id.et_qty)).getText().toString());
        // Laying out the screen and draining the main looper settles pending spinner callbacks
        // before the quantity is typed.
        layout(screen.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        ((EditText) popup.findViewById(R.id.et_qty)).setText("15");
        popup.findViewById(R.id.btn_update).performClick();
        assertEquals("Cement", text(row(rows, 0), R.id.item_name));
        assertEquals("PPC", text(row(rows, 0), R.id.category));
        // Only the quantity changes; item and category stay as they were.
        assertEquals("15", text(row(rows, 0), R.id.item_qty));

        // edit the third line and pick another item: the stock shown is the new item's
        popup = edit(rows, 2, "0.000");
        ((Spinner) popup.findViewById(R.id.popupItemSpinner)).setSelection(2, false);      // Steel Rod
        // Picking Steel Rod makes the popup fetch that item's stock, replacing Paint Bucket's.
        awaitStock(popup, "250.000");
        popup.findViewById(R.id.btn_update).performClick();
        assertEquals("Steel Rod", text(row(rows, 2), R.id.item_name));
        // The row takes the new item and the category the popup now shows.
        assertEquals("12 mm", text(row(rows, 2), R.id.category));

        // Deletes the original Steel Rod line after confirmation, leaving two rows.
        row(rows, 1).findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows.getAdapter().getItemCount());

        // Submitting posts the lines; on success the screen toasts, finishes and the dashboard
        // follows.
        click(screen, R.id.btn_submit);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Indent IND/4 saved".equals(toastText()));
        assertTrue(screen.isFinishing());
        next(screen, DashBoard.class);

        JsonArray lines = server.where("indent_items", "indent_id", "4");
        // Two lines are saved. The first is Cement at the edited 15, stored as 15.000. The second
        // is the former Paint Bucket line, now item 2 with category 3, keeping its quantity 2 and
        // remark.
        assertEquals(2, lines.size());
        assertLine(lines.get(0).getAsJsonObject(), "1", "2", "15.000", "Plaster");
        assertLine(lines.get(1).getAsJsonObject(), "2", "3", "2.000", "Doors");
        // New lines start with no approved quantity.
        assertEquals("0.000", lines.get(0).getAsJsonObject().get("aprvd_qnty").getAsString());
    }

    @Test
    public void addNewIndentItemResetsItsOwnListsAndHandsDeletesToAListener() {
        AddNewIndentItem screen = newIndentAtMainStore();
        addLine(screen, 1, 2, "80.000", "12", "Block D", "Plaster");
        waitFor(() -> ((Spinner) screen.findViewById(R.id.ItemSpinner)).getCount() == 4);
        select(screen, R.id.ItemSpinner, 2);                            // Steel Rod: its categories load
        Spinner categories = screen.findViewById(R.id.CategorySpinner);
        waitFor(() -> categories.getCount() == 3);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Opening and dismissing the popup loads Cement's categories there. The reset below must
        // still clear the screen's own category spinner.
        edit(rows, 0, "80.000").dismiss();                              // the popup loads Cement's categories
        click(screen, R.id.btn_reset);
        assertEquals(0, categories.getCount());

        // A one-slot array lets the lambda record the position it receives.
        int[] removed = {-1};
        IndentModel line = new IndentModel("Cement", "1", "2", "5", "1", "Block D", "PPC", "Plaster");
        // An adapter built here with its own listener shows that delete hands the confirmed row's
        // position to that listener.
        rows.setAdapter(new IndentAdapter(List.of(line), screen, screen, position -> removed[0] = position));
        row(rows, 0).findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, removed[0]);

        server.on("common.php", "item_list", f -> failure("Unavailable"));
        int before = ShadowToast.shownToastCount();
        // With the item request failing, the screen is built directly and the test waits for its
        // failure toast.
        AddNewIndentItem unloaded = Robolectric.buildActivity(AddNewIndentItem.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        assertEquals("Something went wrong", toastAfter(() -> click(unloaded, R.id.btn_reset)));   // asked again
    }

    @Test
    public void filterIndentListsPendingAndSentIndents() {
        FilterIndent filter = openFilter();
        assertEquals("Filter Indent", text(filter, R.id.toolbar_title));
        ((TextView) filter.findViewById(R.id.fromdate)).setText("");
        click(filter, R.id.btn_sort);
        // An empty from-date is refused before any request.
        assertEquals("Date can't be empty", toastText());

        RecyclerView rows = filter.findViewById(R.id.recyclerView);
        // This range holds indent 2 only among pending indents.
        sort(filter, "01-11-2026", "15-11-2026");                      // pending: indent 2 only
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("10-11-2026", text(row(rows, 0), R.id.indent_date));
        assertEquals("Anita Desai", text(row(rows, 0), R.id.staff_name));

        select(filter, R.id.ItemSpinner, 2);                           // Steel Rod
        Spinner category = filter.findViewById(R.id.CategorySpinner);
        // Choosing Steel Rod loads three category entries.
        waitFor(() -> category.getCount() == 3);
        sort(filter, "01-11-2026", "30-11-2026");                      // pending with Steel Rod: indent 3 only
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("18-11-2026", text(row(rows, 0), R.id.indent_date));

        // Switches the filter to indents already sent.
        filter.findViewById(R.id.radio_sent).performClick();
        select(filter, R.id.CategorySpinner, 1);                       // 12 mm
        sort(filter, "01-11-2026", "30-11-2026");                      // sent: indent 1
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Main Store", text(row(rows, 0), R.id.location_name));
        row(rows, 0).findViewById(R.id.btn_edit).performClick();
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The sent indent's popup lists both its lines, Steel Rod second.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Steel Rod", text(row(lines, 1), R.id.item_name));
        assertEquals("50.000", text(row(lines, 1), R.id.qnty));
        assertEquals("KG", text(row(lines, 1), R.id.unit_name));

        select(filter, R.id.CategorySpinner, 2);                       // 16 mm: no sent indent has it
        sort(filter, "01-11-2026", "30-11-2026");
        // No sent indent has this category, so the list is empty.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void filterIndentPendingPopupPostsEditedLines() {
        FilterIndent filter = openFilter();
        RecyclerView rows = filter.findViewById(R.id.recyclerView);
        // A range holding pending indent 2.
        sort(filter, "05-11-2026", "12-11-2026");
        row(rows, 0).findViewById(R.id.btn_edit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView lines = popup.findViewById(R.id.recyclerView);
        assertEquals("Cement", text(row(lines, 0), R.id.item_name));

        row(lines, 1).findViewById(R.id.cardView).performClick();       // untick Paint Bucket
        ((EditText) row(lines, 0).findViewById(R.id.appr_qty)).setText("25");
        RecyclerView.Adapter<?> before = rows.getAdapter();
        popup.findViewById(R.id.btn_approve).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Indent IND/2 saved".equals(toastText()));

        // The ticked line gets the typed 25 as 25.000 and the unticked one 0.000. The ordered
        // 30.000 stays as it was.
        assertEquals("25.000", server.find("indent_items", "rec_id", "3").get("aprvd_qnty").getAsString());
        assertEquals("0.000", server.find("indent_items", "rec_id", "4").get("aprvd_qnty").getAsString());
        assertEquals("30.000", server.find("indent_items", "rec_id", "3").get("qnty").getAsString());
        // The table keeps its five lines, so approving adds or removes none.
        assertEquals(5, server.table("indent_items").size());
        waitFor(() -> rows.getAdapter() != before);                     // the pending list reloads
        // The indent still appears after the reload, as it still awaits approval.
        assertEquals(1, rows.getAdapter().getItemCount());                // still awaiting approval
    }

    // ---- shared steps ----

    private AddIndent openAddIndent() {
        Indent indent = open("storeadmin", "admin@123", R.id.new_indent, Indent.class);
        click(indent, R.id.fab);
        AddIndent addIndent = next(indent, AddIndent.class);
        Spinner location = addIndent.findViewById(R.id.indent_from);
        // Three location entries and a non-empty todate field mean both background requests have
        // answered.
        waitFor(() -> location.getCount() == 3 && !"".equals(field(addIndent, "todate")));
        return addIndent;
    }

    /** Opens AddIndent from the indent list and waits for the toast of its failed location list. */
    private static AddIndent openAfterItsToast(Indent indent) {
        // Takes the toast count first, so only a toast shown after opening ends the wait.
        int before = ShadowToast.shownToastCount();
        click(indent, R.id.fab);
        AddIndent addIndent = next(indent, AddIndent.class);
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return addIndent;
    }

    /** A new header for Main Store, ordered by Ravi Kumar, and the screen for its lines. */
    private AddNewIndentItem newIndentAtMainStore() {
        AddIndent addIndent = openAddIndent();
        ((TextView) addIndent.findViewById(R.id.indent_date)).setText(day(0));
        ((TextView) addIndent.findViewById(R.id.estimated_date)).setText(day(5));
        // Position 1 is Main Store, whose staff list has three entries.
        select(addIndent, R.id.indent_from, 1);
        Spinner staff = addIndent.findViewById(R.id.spinner_staff_list);
        waitFor(() -> staff.getCount() == 3);
        select(addIndent, R.id.spinner_staff_list, 1);
        click(addIndent, R.id.btn_create_indent);
        waitFor(() -> shadowOf(addIndent).peekNextStartedActivity() != null);
        AddNewIndentItem screen = next(addIndent, AddNewIndentItem.class);
        // Four item entries mean the item list has loaded.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.ItemSpinner)).getCount() == 4);
        return screen;
    }

    private void addLine(AddNewIndentItem screen, int item, int category, String stock, String qty, String desc, String other) {
        Spinner categories = screen.findViewById(R.id.CategorySpinner);
        EditText stockView = screen.findViewById(R.id.et_stock);
        waitFor(() -> ((Spinner) screen.findViewById(R.id.ItemSpinner)).getCount() == 4);
        select(screen, R.id.ItemSpinner, item);
        // More than one category entry means the chosen item's categories have arrived.
        waitFor(() -> categories.getAdapter() != null && categories.getCount() > 1);
        select(screen, R.id.CategorySpinner, category);
        // Stock is fetched after the category is chosen, so the test waits for it.
        waitFor(() -> stockView.length() > 0);
        assertEquals(stock, stockView.getText().toString());
        ((EditText) screen.findViewById(R.id.et_qty)).setText(qty);
        ((EditText) screen.findViewById(R.id.et_description)).setText(desc);
        ((EditText) screen.findViewById(R.id.des_other)).setText(other);
        click(screen, R.id.btn_create_indent);
        // The submit button shows once at least one line is added.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_submit).getVisibility());
    }

    /** Opens the edit popup of the row and waits for its item, category and stock to load. */
    private static Dialog edit(RecyclerView rows, int position, String stock) {
        row(rows, position).findViewById(R.id.btn_edit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        awaitStock(popup, stock);
        return popup;
    }

    /** Lays the popup out and idles until its stock field shows the value. */
    private static void awaitStock(Dialog popup, String stock) {
        // Each poll lays out the popup and drains the main looper, so spinner selections and the
        // stock answer are applied between checks.
        waitFor(() -> {
            layout(popup.getWindow().getDecorView());
            ShadowLooper.idleMainLooper();
            return ((TextView) popup.findViewById(R.id.et_stock)).getText().toString().equals(stock);
        });
    }

    private FilterIndent openFilter() {
        Indent indent = open("storeadmin", "admin@123", R.id.new_indent, Indent.class);
        click(indent, R.id.btn_search);
        FilterIndent filter = next(indent, FilterIndent.class);
        Spinner items = filter.findViewById(R.id.ItemSpinner);
        waitFor(() -> items.getCount() == 4);
        return filter;
    }

    /** Sets the date range, taps sort and waits for the new list. */
    private void sort(FilterIndent filter, String from, String to) {
        ((TextView) filter.findViewById(R.id.fromdate)).setText(from);
        ((TextView) filter.findViewById(R.id.todate)).setText(to);
        RecyclerView rows = filter.findViewById(R.id.recyclerView);
        // An adapter may already be set from an earlier sort, so only a different instance marks
        // the new answer.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        click(filter, R.id.btn_sort);
        waitFor(() -> rows.getAdapter() != before);
    }

    private static void assertLine(JsonObject line, String item, String category, String qnty, String remark) {
        assertEquals(item, line.get("item_id").getAsString());
        assertEquals(category, line.get("item_category").getAsString());
        assertEquals(qnty, line.get("qnty").getAsString());
        assertEquals(remark, line.get("remark").getAsString());
        // Every saved line carries unit 1 and the description typed, Block D.
        assertEquals("1", line.get("unit_id").getAsString());
        assertEquals("Block D", line.get("desc").getAsString());
    }

    private static String label(Spinner spinner, int position) {
        // Builds the adapter's view for the position and reads its text without changing the
        // selection.
        return text(spinner.getAdapter().getView(position, null, spinner), R.id.text);
    }

    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test with the reflection error as cause.
            throw new AssertionError(e);
        }
    }

    /** Today plus the given days, as the screens show dates. */
    private static String day(int plus) {
        return format("dd-MM-yyyy", plus);
    }

    private static String ymd(int plus) {
        return format("yyyy-MM-dd", plus);
    }

    private static String format(String pattern, int plus) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year, so an offset near a month's end crosses into the
        // next month.
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }
}
