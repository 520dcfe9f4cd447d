/*
 * Drives the delivery-confirmation screens against the stub server and checks both what the views
 * show and what the server tables hold afterwards. Each test starts with openList, which signs in
 * and opens the list. The tests then reach rows through the RecyclerView once its adapter appears,
 * since answers arrive in the background. Edit, add and filter steps go through popups taken from
 * ShadowDialog.getLatestDialog, and confirmations are answered with answer. Expected values follow
 * the stub's seeded data: two DCs for the admin's store and none for the clerk's.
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

import in.co.raltavex.po.Activity.AddDeliveryConfirmation;
import in.co.raltavex.po.Activity.DeliveryConfirmation;
import in.co.raltavex.po.Activity.FilterDeliveryConfirmation;
import in.co.raltavex.po.Adapter.FilterDeliveryConfirmationAdapter;
import in.co.raltavex.po.Adapter.FilterPurchaseOrderAdapter;
import in.co.raltavex.po.SessionManager.Session_Manager_User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static stubserver.StubServer.str;

/** DeliveryConfirmation, AddDeliveryConfirmation and FilterDeliveryConfirmation against the stub server. */
public class DeliveryConfirmationTest extends AppTest {

    @Test
    public void listShowsTheStoresDcsOrNotFound() {
        // The admin's store holds two DCs in the stub data, and the first row is checked field by
        // field.
        DeliveryConfirmation list = openList("storeadmin", "admin@123");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Counting rows is only possible once an adapter is set, so the test waits for it first.
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals("DC-1", text(row, R.id.dc_no));
        assertEquals("08-11-2026", text(row, R.id.dc_date));
        assertEquals("PO-101", text(row, R.id.po_no));
        assertEquals("05-11-2026", text(row, R.id.po_date));
        assertEquals("Sharma Traders", text(row, R.id.party_name));
        assertEquals("Raltavex Builders", text(row, R.id.company_name));
        // With rows present, the not-found panel stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.ll_notfound).getVisibility());

        // store 2 has no purchase orders, so no DCs
        Session_Manager_User.getInstance(list).LogOut();
        // The log-out just above lets open sign in afresh as the clerk. That list then shows the
        // not-found panel with a bound adapter of zero rows, not a missing adapter.
        DeliveryConfirmation other = openList("storeclerk", "clerk@123");
        waitFor(() -> other.findViewById(R.id.ll_notfound).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) other.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheDcAndReloads() {
        DeliveryConfirmation list = openList("storeadmin", "admin@123");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("DC-2", text(row(rv, 1), R.id.dc_no));

        // Declining the confirmation with the negative button must leave DC 2 on the server
        // untouched.
        row(rv, 1).findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(server.find("dcs", "dc_id", "2"));

        row(rv, 1).findViewById(R.id.btn_delete).performClick();
        // Confirming deletes the DC and the list reloads; the wait on a count of one catches that
        // reload.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Lays the reloaded list out so row 0 is bound before its text is read.
        layout(rv);
        assertEquals("DC-1", text(row(rv, 0), R.id.dc_no));
        assertNull(server.find("dcs", "dc_id", "2"));
        // Deleting the DC also removes its item lines from dc_items.
        assertEquals(0, server.where("dc_items", "dc_id", "2").size());
    }

    @Test
    public void editStoresTheTypedQuantityOfTheTickedLines() {
        DeliveryConfirmation list = openList("storeadmin", "admin@123");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        layout(rv);
        // The edit button on DC-1 opens a popup whose own RecyclerView loads that DC's lines.
        row(rv, 0).findViewById(R.id.btn_edit).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView lines = popup.findViewById(R.id.recyclerView);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Cement", text(row(lines, 0), R.id.item_name));
        // qnty is the ordered quantity; appr_qty holds the delivered quantity and is the editable
        // field.
        assertEquals("100.000", text(row(lines, 0), R.id.qnty));
        assertEquals("60.000", text(row(lines, 0), R.id.appr_qty));

        ((TextView) row(lines, 0).findViewById(R.id.appr_qty)).setText("75.5");
        ((TextView) row(lines, 1).findViewById(R.id.appr_qty)).setText("12");
        row(lines, 1).findViewById(R.id.cardView).performClick(); // untick Steel Rod
        // Unticking rebinds rows, so the list is laid out again before approving.
        layout(lines);

        assertEquals("DC items updated", toastAfter(() -> popup.findViewById(R.id.btn_approve).performClick()));
        // The ticked line stores its typed 75.5 with three decimals, as 75.500. The unticked line
        // keeps its earlier 40.000 although 12 was typed, so only ticked lines send their typed
        // value.
        assertEquals("75.500", str(server.find("dc_items", "rec_id", "1"), "delivery_qnty"));
        assertEquals("40.000", str(server.find("dc_items", "rec_id", "2"), "delivery_qnty"));

        // approve on DC-2 before its lines arrive sends none of DC-1's lines
        assertEquals("[]", approveBeforeTheLinesLoad(row(rv, 1), "indentapi.php", "update_dc_item"));
    }

    @Test
    public void newDcAgainstAPoStoresTheTickedLinesWithTheQuantitiesShown() {
        DeliveryConfirmation list = openList("storeadmin", "admin@123");
        // The floating button opens AddDeliveryConfirmation.
        click(list, R.id.fab);
        AddDeliveryConfirmation add = next(list, AddDeliveryConfirmation.class);
        Spinner po = add.findViewById(R.id.spinner_po_list);
        waitFor(() -> po.getAdapter() != null);
        assertEquals(3, po.getAdapter().getCount());

        // no PO chosen: the server refuses, nothing is created
        assertEquals("Something went wrong", toastAfter(() -> add.findViewById(R.id.btn_save).performClick()));
        // The refused save leaves the dcs table at its two seeded rows.
        assertEquals(2, server.table("dcs").size());

        ((TextView) add.findViewById(R.id.DcDate)).setText("20-11-2026");
        // Choosing a PO fills its details from a second request. The wait on po_date makes sure
        // that answer has been bound before the other fields are read.
        select(add, po, 1);
        waitFor(() -> text(add, R.id.po_date).equals("05-11-2026"));
        assertEquals("Sharma Traders", text(add, R.id.party_name));
        assertEquals("Pune", text(add, R.id.city));
        assertEquals("Raltavex Builders", text(add, R.id.company_name));
        assertEquals("25-11-2026", text(add, R.id.delivery_date));
        assertEquals("Main Store", text(add, R.id.location_name));

        // Saving creates the header as DC-3, the next number after the two seeded DCs. The screen
        // then shows that number, reveals ll_button and loads the PO's lines.
        assertEquals("DC DC-3 created for PO-101", toastAfter(() -> add.findViewById(R.id.btn_save).performClick()));
        assertEquals("DC-3", text(add, R.id.dc_no));
        RecyclerView rv = add.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_button).getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Steel Rod", text(row(rv, 1), R.id.item_name));
        // Each line starts with the PO's quantity as its delivered quantity.
        assertEquals("40.000", text(row(rv, 1), R.id.appr_qty));

        ((TextView) row(rv, 0).findViewById(R.id.appr_qty)).setText("80");
        row(rv, 1).findViewById(R.id.cardView).performClick(); // untick Steel Rod; every row rebinds
        layout(rv);
        // The 80 typed before the rebind survives it, so typed values are kept in the rows' data,
        // not only in the views.
        assertEquals("80", text(row(rv, 0), R.id.appr_qty));
        click(add, R.id.btn_submit);
        // Submitting asks for confirmation; the positive answer posts the lines.
        answer(DialogInterface.BUTTON_POSITIVE);

        // The screen finishes on success, and the toast names the saved DC.
        waitFor(add::isFinishing);
        assertEquals("Delivery confirmation DC-3 saved", toastText());
        JsonObject dc = server.find("dcs", "dc_id", "3");
        // The day-month-year text typed into DcDate is stored on the server year first.
        assertEquals("2026-11-20", str(dc, "dc_date"));
        assertEquals("1", str(dc, "po_id"));
        JsonArray saved = server.where("dc_items", "dc_id", "3");
        // Only the ticked Cement line is saved, with the typed 80 stored as 80.000.
        assertEquals(1, saved.size());
        assertEquals("1", str(saved.get(0).getAsJsonObject(), "po_item_id"));
        assertEquals("80.000", str(saved.get(0).getAsJsonObject(), "delivery_qnty"));
    }

    @Test
    public void filterShowsDcsOrPosForTheDatesAndItem() {
        DeliveryConfirmation list = openList("storeadmin", "admin@123");
        click(list, R.id.btn_search);
        FilterDeliveryConfirmation filter = next(list, FilterDeliveryConfirmation.class);
        RecyclerView rv = filter.findViewById(R.id.recyclerView);
        TextView from = filter.findViewById(R.id.fromdate), to = filter.findViewById(R.id.todate);

        from.setText("");
        click(filter, R.id.btn_sort);
        // An empty from-date is refused with a toast before any request is made.
        assertEquals("Date can't be empty", toastText());

        from.setText("01-11-2026");
        to.setText("30-11-2026");
        click(filter, R.id.btn_sort);
        // In DC mode the result list uses FilterDeliveryConfirmationAdapter.
        waitFor(() -> rv.getAdapter() instanceof FilterDeliveryConfirmationAdapter);
        row(rv, 0).findViewById(R.id.btn_edit).performClick();
        RecyclerView dc1 = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(() -> dc1.getAdapter() != null);
        // After DC-1's popup has loaded, approving DC-2 before its own lines arrive posts an empty
        // array, not DC-1's lines.
        assertEquals("[]", approveBeforeTheLinesLoad(row(rv, 1), "indentapi.php", "update_dc_item"));

        Spinner item = filter.findViewById(R.id.ItemSpinner);
        waitFor(() -> item.getAdapter() != null);
        select(filter, item, 1); // Cement
        // Choosing an item triggers a category request; waiting for that spinner keeps its answer
        // from landing during the sort below.
        waitFor(() -> ((Spinner) filter.findViewById(R.id.CategorySpinner)).getAdapter() != null);

        click(filter, R.id.btn_sort);
        // With Cement chosen, only DC-1 matches.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("DC-1", text(row(rv, 0), R.id.dc_no));

        // The PO radio switches the results to purchase orders, shown through
        // FilterPurchaseOrderAdapter.
        click(filter, R.id.radio_po);
        click(filter, R.id.btn_sort);
        waitFor(() -> rv.getAdapter() instanceof FilterPurchaseOrderAdapter);
        assertEquals(1, rv.getAdapter().getItemCount()); // PO-102 holds no cement
        assertEquals("PO-101", text(row(rv, 0), R.id.po_no));
        // In this list the PO date appears year first, unlike the DC rows.
        assertEquals("2026-11-05", text(row(rv, 0), R.id.po_date));
        row(rv, 0).findViewById(R.id.btn_edit).performClick();
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // No wait is taken here, so the popup's lines are expected to be bound as soon as it
        // opens.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Cement", text(row(lines, 0), R.id.item_name));
        assertEquals("100.000", text(row(lines, 0), R.id.qnty));
        assertEquals("KG", text(row(lines, 0), R.id.unit_name));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();

        to.setText("04-11-2026");
        // Ending the range before any PO or DC gives the no-data toast, and the list is replaced
        // by an empty adapter rather than left as it was.
        assertEquals("No data found", toastAfter(() -> filter.findViewById(R.id.btn_sort).performClick()));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // ---- shared steps ----

    private DeliveryConfirmation openList(String user, String password) {
        // Signs in as the given user and opens the list through the R.id.delivery_confirmation
        // entry.
        return open(user, password, R.id.delivery_confirmation, DeliveryConfirmation.class);
    }
}
