package in.co.raltavex.po;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

    /** Waits for a toast and returns its text (the app's toasts are custom views). */
    protected static String waitForToast() {
        int before = ShadowToast.shownToastCount();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return toastText();
    }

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

    /** Signs in through the Login screen and returns the screen it opens. */
    protected Activity signIn(String userid, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.userid)).setText(userid);
        ((TextView) login.findViewById(R.id.userpwd)).setText(password);
        login.findViewById(R.id.btn_signin).performClick();
        waitFor(login::isFinishing);
        return next(login, in.co.raltavex.po.Activity.DashBoard.class);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
