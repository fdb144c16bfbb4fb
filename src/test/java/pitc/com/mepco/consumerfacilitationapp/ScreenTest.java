package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the screen tests share: the stand-in server, the main looper driven while background work runs,
 * and the screens that a screen starts. Every test runs in this one Robolectric configuration.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @BeforeClass
    public static void startServer() {
        // Started once per test class, before any screen opens.
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds (background tasks and their posts), or fails after 20 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock because background threads run in real time; only the
        // main looper is idled here.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            try {
                // The short sleep lets background threads progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption aborts the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that `from` starts and opens it with the intent it was given. */
    static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda hand back the intent it polled.
        // getNextStartedActivity consumes it, so it is read only once.
        waitFor("a screen to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Only an intent that names a component can be opened here.
        assertNotNull(started[0].getComponent());
        try {
            return open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Idle the looper so anything the click posts has run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a picker and the item with this text in the list dialog it shows. */
    static void pick(Activity screen, int picker, String item) {
        click(screen, picker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item is matched by its exact displayed text. A text not in the list gives index -1.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a button and returns the message it shows, after any background work. */
    static String toastOf(Activity screen, int button) {
        // Reset first so the wait ends on this tap's toast, not an earlier one.
        ShadowToast.reset();
        click(screen, button);
        waitFor("a message", () -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    static void offline(Activity screen) {
        // Removes the active network, so a connectivity lookup on this screen gets null.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
