/*
 * Robolectric tests for the new-connection screen reached from the dashboard tile. Its layout link
 * and its button both start an ACTION_VIEW intent for the same web form. With the network off,
 * each shows a failure toast and starts nothing. Results are read from the intents the screen
 * started and from ShadowToast.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ElectricityConnectionActivityTest extends ScreenTest {

    @Test
    public void theDashboardTileOpensTheApplicationPageAndTheWebForm() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        // Despite its name, this tile opens the new-connection screen.
        click(dashboard, R.id.btn_report_theft1);
        Activity newConnection = next(dashboard);
        assertEquals(ElectricityConnectionActivity.class, newConnection.getClass());

        click(newConnection, R.id.linearlayout_applyNewConnection);
        Intent page = shadowOf(newConnection).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://203.0.113.25/nec_form/consumer_form.php", page.getDataString());

        click(newConnection, R.id.btn_applyForNewConnection);
        Intent form = shadowOf(newConnection).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        assertEquals("http://203.0.113.25/nec_form/consumer_form.php", form.getDataString());
        // Opening the web form leaves the screen running.
        assertFalse(newConnection.isFinishing());
    }

    @Test
    public void saysWhenTheNetworkIsOff() {
        Activity newConnection = open(ElectricityConnectionActivity.class);
        offline(newConnection);
        click(newConnection, R.id.linearlayout_applyNewConnection);
        assertEquals("Internet Connection Failed.", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the second assertion prove that the button showed its own
        // toast, rather than reading the link's.
        ShadowToast.reset();
        click(newConnection, R.id.btn_applyForNewConnection);
        assertEquals("Internet Connection Failed.", ShadowToast.getTextOfLatestToast());
        // Neither tap started an activity while offline.
        assertNull(shadowOf(newConnection).getNextStartedActivity());
    }
}
