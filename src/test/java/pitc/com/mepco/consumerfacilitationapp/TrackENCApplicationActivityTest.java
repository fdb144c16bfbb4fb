package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class TrackENCApplicationActivityTest extends ScreenTest {

    @Test
    public void showsTheApplicationOfTheCompanyPickedAndOpensItsDemandNotice() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        click(dashboard, R.id.btn_TrackENC);
        Activity tracking = next(dashboard);
        pickCompany(tracking, "LESCO");
        type(tracking, R.id.auc_TrackingID, "3630298765432");
        click(tracking, R.id.btn_Next);
        waitFor("the application", () -> tracking.findViewById(R.id.cardView_TrackingDetails).getVisibility() == View.VISIBLE);
        assertEquals("Tracking ID : 1122000789", text(tracking, R.id.tv_TrackingID));
        assertEquals("Extension of Load", text(tracking, R.id.tv_ApplicationTypeValue));
        assertEquals("SARA KHAN", text(tracking, R.id.tv_ApplicantName));
        assertEquals("Stage\n7/7", text(tracking, R.id.graph_stage_text));
        assertEquals("Connection Energized", text(tracking, R.id.graph_status_desc));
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
        assertEquals("http://tracking-portal.example/pay_demand_notice_test.php?txt_tracking_id=1122000789",
                shadowOf((WebView) payment.findViewById(R.id.WebView)).getLastLoadedUrl());
    }

    @Test
    public void asksForAnIdAndSaysWhenNoneIsFoundOrTheNetworkIsOff() {
        Activity tracking = open(TrackENCApplicationActivity.class);
        pickCompany(tracking, "MEPCO");
        assertEquals("First Enter Correct Tracking I.D OR CNIC No", toastOf(tracking));
        type(tracking, R.id.auc_TrackingID, "1522000999");
        assertEquals("No record found against this Tracking ID / CNIC", toastOf(tracking));
        assertEquals(View.GONE, tracking.findViewById(R.id.cardView_TrackingDetails).getVisibility());
        shadowOf((ConnectivityManager) tracking.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("First Turn On Internet Connection", toastOf(tracking));
    }

    private static void pickCompany(Activity tracking, String company) {
        click(tracking, R.id.cardView_SelectDISCO);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(company));
        assertEquals(company, text(tracking, R.id.tv_SelectDISCO));
    }

    /** Taps Track and returns the toast it leads to. */
    private static String toastOf(Activity tracking) {
        ShadowToast.reset();
        click(tracking, R.id.btn_Next);
        waitFor("a toast", () -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }
}
