package in.co.raltavex.po;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import in.co.raltavex.po.Activity.Login;
import in.co.raltavex.po.SessionManager.Session_Manager_User;
import in.co.raltavex.po.Utils.Config;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServer.failure;

/**
 * Runs each test against a fresh stub server (seeded from stubs/seed.json) on 127.0.0.1, with the
 * app's base URL pointed at it and no session left from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        Config.BaseUrl = server.baseUrl();
        Field session = Session_Manager_User.class.getDeclaredField("session_manager_user");
        session.setAccessible(true);
        session.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the step and returns the text of the toast it leads to. The count is taken before the
     * step, as a server reply may toast while the step itself idles the main looper.
     */
    protected static String toastAfter(Runnable step) {
        int before = ShadowToast.shownToastCount();
        step.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return toastText();
    }

    /** The text of the latest toast (the app's toasts are custom views), or null if none. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text_data)).getText().toString();
    }

    /** The message of the latest dialog, whatever its kind. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the row's edit popup and taps approve before its lines load. Returns the list_array
     * that the popup sends to the script's action, which refuses it so nothing is stored.
     */
    protected String approveBeforeTheLinesLoad(View row, String script, String action) {
        String[] sent = new String[1];
        server.on(script, action, f -> {
            sent[0] = f.get("list_array");
            return failure("not stored");
        });
        row.findViewById(R.id.btn_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_approve).performClick();
        waitFor(() -> sent[0] != null);
        return sent[0];
    }

    /** Signs in through the Login screen and returns the screen it opens. */
    protected Activity signIn(String userid, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.userid)).setText(userid);
        ((TextView) login.findViewById(R.id.userpwd)).setText(password);
        login.findViewById(R.id.btn_signin).performClick();
        waitFor(login::isFinishing);
        return next(login, in.co.raltavex.po.Activity.DashBoard.class);
    }

    /** Signs in, taps the DashBoard button with the id and returns the screen it opens. */
    protected <T extends Activity> T open(String userid, String password, int button, Class<T> type) {
        Activity dashBoard = signIn(userid, password);
        click(dashBoard, button);
        return next(dashBoard, type);
    }

    /** Clicks the view with the id and idles the main looper. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest AlertDialog and idles the main looper. */
    protected static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Selects a spinner entry as a user would, so its listener runs once: setSelection(int) in
     * Robolectric fires it at once and again on layout, so this uses setSelection(position, false),
     * then lays the screen out and idles the main looper.
     */
    protected static void select(Activity activity, Spinner spinner, int position) {
        spinner.setSelection(position, false);
        layout(activity.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
    }

    /** {@link #select(Activity, Spinner, int)} for the spinner with the id. */
    protected static void select(Activity activity, int id, int position) {
        select(activity, (Spinner) activity.findViewById(id), position);
    }

    /** Measures and lays the view out at a 1080x1920 screen's size. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The view of the list's row at the position, after idling the main looper and laying the list
     * out so its rows are bound (the screen's own layout may leave it no height).
     */
    protected static View row(RecyclerView rv, int position) {
        ShadowLooper.idleMainLooper();
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with the id inside the view. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id on the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
