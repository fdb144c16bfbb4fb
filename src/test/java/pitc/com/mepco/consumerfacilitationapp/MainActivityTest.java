/*
 * Drives the home screen under Robolectric. Each of seven buttons starts its own screen and
 * finishes home, and the back key asks through a dialog before closing. With no active network,
 * four buttons show a toast and start nothing. The buttons and screens arrays are paired by index,
 * so they must keep the same length and order.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ScreenTest {

    @Test
    public void opensEachScreenAndAsksBeforeExiting() {
        int[] buttons = {R.id.tv_intro, R.id.btn_report_theft, R.id.btn_newConnection, R.id.btn_loadManagement,
                R.id.btn_billingInfo, R.id.btn_complaints, R.id.btn_bill_estimator};
        Class<?>[] screens = {InformationActivity.class, ThefReportingActivity.class, ElectricityConnectionActivity.class,
                Ref_LoadSheddingInfo.class, Ref_BillingInfo.class, ComplaintsActivity.class, BillEstimatorActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh home screen for each button, since each tap finishes the screen it was
            // tapped on.
            MainActivity home = open(MainActivity.class);
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(home.isFinishing());
        }

        MainActivity home = open(MainActivity.class);
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Really Exit?", ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Are you sure you want to exit?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler runs through the main looper, so the looper is drained
        // before home is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void saysWhenTheNetworkIsOff() {
        MainActivity home = open(MainActivity.class);
        offline(home);
        click(home, R.id.btn_report_theft);
        assertEquals("Internet connection failed. Please try again.", ShadowToast.getTextOfLatestToast());
        // The theft button has its own wording, and these three buttons share another. Resetting
        // before each tap means the latest toast can only come from that tap.
        for (int button : new int[]{R.id.btn_newConnection, R.id.btn_loadManagement, R.id.btn_complaints}) {
            ShadowToast.reset();
            click(home, button);
            assertEquals("Please first turn On your internet connection.", ShadowToast.getTextOfLatestToast());
        }
        // No button may have started a screen while offline.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
