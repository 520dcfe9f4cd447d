/*
 * Robolectric tests drive the Splash, Login and DashBoard screens through their real views and
 * check the results against data held by the server object inherited from AppTest. The sign-in
 * tests read the session that Session_Manager_User keeps after user_login. The DashBoard tests
 * check which tiles start an activity for the signed-in user's flags, when the update dialog
 * appears, and what logout clears. Helpers such as signIn, waitFor, click and next come from
 * AppTest.
 */
package in.co.raltavex.po;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.co.raltavex.po.Activity.DashBoard;
import in.co.raltavex.po.Activity.DeliveryConfirmation;
import in.co.raltavex.po.Activity.Indent;
import in.co.raltavex.po.Activity.Login;
import in.co.raltavex.po.Activity.Splash;
import in.co.raltavex.po.SessionManager.Session_Manager_User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, Login and DashBoard against the stub server. */
public class StartTest extends AppTest {

    @Test
    public void splashLeadsToLogin() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Peeks rather than gets, so the queued intent stays in place for next to check.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, Login.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signInReachesDashBoardWithTheUsersFlags() {
        Activity dashBoard = signIn("storeclerk", "clerk@123");
        assertTrue(dashBoard instanceof DashBoard);
        Session_Manager_User session = Session_Manager_User.getInstance(dashBoard);
        assertTrue(session.isLoggedIn());
        // These values belong to the storeclerk account. Its oi "Y" and ia "N" are the flags
        // dashBoardOpensAModuleOnlyWhenItsFlagIsY depends on.
        assertEquals("2", session.getUserDetails().get("stores_uid"));
        assertEquals("2", session.getUserDetails().get("location_id"));
        assertEquals("Y", session.getUserDetails().get("oi"));
        assertEquals("N", session.getUserDetails().get("ia"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.userid)).setText("storeadmin");
        ((TextView) login.findViewById(R.id.userpwd)).setText("wrong");
        // The expected text is the message the server's user_login reply carries for a bad
        // password, not a message built by the app.
        assertEquals("Invalid user id or password", toastAfter(() -> login.findViewById(R.id.btn_signin).performClick()));
        assertFalse(login.isFinishing());
        assertFalse(Session_Manager_User.getInstance(login).isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.userid)).setText("storeadmin");
        // Only the user id is filled, so the check on empty fields should stop the sign-in before
        // any request is made.
        click(login, R.id.btn_signin);
        assertEquals("All fields are mandatory", toastText());
        // A hidden progress bar is the sign that no request was started.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void dashBoardOpensAModuleOnlyWhenItsFlagIsY() {
        Activity dashBoard = signIn("storeclerk", "clerk@123");
        // The new_indent tile is gated by oi, which is "Y" for storeclerk, so Indent is expected
        // to open.
        click(dashBoard, R.id.new_indent);
        next(dashBoard, Indent.class);

        // The approve_indent tile is gated by ia, which is "N" for storeclerk, so no activity
        // should start and a dialog should be shown instead.
        click(dashBoard, R.id.approve_indent);
        assertNull(shadowOf(dashBoard).getNextStartedActivity());
        assertEquals("Currently Not Available", dialogMessage());

        click(dashBoard, R.id.delivery_confirmation);
        assertEquals(DeliveryConfirmation.class.getName(),
                shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashBoardAsksForAnUpdateWhenTheServerVersionDiffers() {
        Activity dashBoard = signIn("storeadmin", "admin@123");
        // Waits until the version reply has been handled. Otherwise assertNull could pass before
        // the reply had a chance to open a dialog.
        waitFor(() -> dashBoard.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());

        // Changing the server's version_no after the first check means only the freshly built
        // DashBoard sees a version that differs from the app's.
        server.data.addProperty("version_no", "1.4");
        Activity again = Robolectric.buildActivity(DashBoard.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // Pressing OK on the update dialog should open the app's Play Store page with an
        // ACTION_VIEW intent.
        update.findViewById(R.id.ok).performClick();
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=in.co.raltavex.po", store.getDataString());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        Activity dashBoard = signIn("storeadmin", "admin@123");
        shadowOf(dashBoard).clickMenuItem(R.id.action_logout);
        // Confirms the logout dialog with its positive button.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Session_Manager_User.getInstance(dashBoard).isLoggedIn());
        assertNull(Session_Manager_User.getInstance(dashBoard).getUserDetails().get("stores_uid"));
        // The Login intent is read from the application's shadow rather than from the DashBoard's.
        Intent login = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertTrue(dashBoard.isFinishing());
    }
}
