/*
 * Tests application tracking from the dashboard. Picking a company, entering an ID and tapping
 * Next fetches the application in the background. The test waits until the details card becomes
 * visible before reading the stage, day counts and status. The pay button then opens a web screen
 * whose URL carries the returned tracking ID. A second test covers an empty ID, an ID with no
 * record and the offline message, each read through toastOf.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class TrackENCApplicationActivityTest extends ScreenTest {

    @Test
    public void showsTheApplicationOfTheCompanyPickedAndOpensItsDemandNotice() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        click(dashboard, R.id.btn_TrackENC);
        Activity tracking = next(dashboard);
        pick(tracking, R.id.cardView_SelectDISCO, "LESCO");
        type(tracking, R.id.auc_TrackingID, "3630298765432");
        click(tracking, R.id.btn_Next);
        // The fetch runs off the main thread, so the looper is driven until the details card
        // shows, rather than checking right after the tap.
        waitFor("the application", () -> tracking.findViewById(R.id.cardView_TrackingDetails).getVisibility() == View.VISIBLE);
        assertEquals("Tracking ID : 1122000789", text(tracking, R.id.tv_TrackingID));
        assertEquals("Extension of Load", text(tracking, R.id.tv_ApplicationTypeValue));
        assertEquals("SARA KHAN", text(tracking, R.id.tv_ApplicantName));
        assertEquals("Stage\n7/7", text(tracking, R.id.graph_stage_text));
        assertEquals("Connection Energized", text(tracking, R.id.graph_status_desc));
        // With the stage at 7/7, the next-stage row is expected to be hidden.
        assertEquals(View.GONE, tracking.findViewById(R.id.linlayout_NextStage).getVisibility());
        assertEquals("0", text(tracking, R.id.tv_elapsedDays_value));
        assertEquals("1", text(tracking, R.id.tv_remainingDays_value));
        assertEquals("35", text(tracking, R.id.tv_totalDaysAllowed));
        assertEquals("30", text(tracking, R.id.tv_totalRemainingDays));
        assertEquals("On track", text(tracking, R.id.tv_OnTrack_Delayed));

        click(tracking, R.id.btn_onlinebillpayment);
        Activity payment = next(tracking);
        assertEquals(OnlineDNPaymentActivity.class, payment.getClass());
        ShadowLooper.idleMainLooper();
        // The URL uses the tracking ID from the fetched record, not the CNIC typed in.
        assertEquals("https://tracking-portal.example/pay_demand_notice_test.php?txt_tracking_id=1122000789",
                shadowOf((WebView) payment.findViewById(R.id.WebView)).getLastLoadedUrl());
    }

    @Test
    public void asksForAnIdAndSaysWhenNoneIsFoundOrTheNetworkIsOff() {
        Activity tracking = open(TrackENCApplicationActivity.class);
        pick(tracking, R.id.cardView_SelectDISCO, "MEPCO");
        assertEquals("First Enter Correct Tracking I.D OR CNIC No", toastOf(tracking, R.id.btn_Next));
        type(tracking, R.id.auc_TrackingID, "1522000999");
        assertEquals("No record found against this Tracking ID / CNIC", toastOf(tracking, R.id.btn_Next));
        // A miss leaves the details card hidden.
        assertEquals(View.GONE, tracking.findViewById(R.id.cardView_TrackingDetails).getVisibility());
        offline(tracking);
        assertEquals("First Turn On Internet Connection", toastOf(tracking, R.id.btn_Next));
    }

    /** Taps Track and returns the toast it leads to. */
}
