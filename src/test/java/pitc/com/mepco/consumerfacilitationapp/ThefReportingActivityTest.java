package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import app.billing.AgreementDialog;
import standin.StandInServer;

public class ThefReportingActivityTest extends ScreenTest {

    @Test
    public void sendsTheReportWithItsPicturesFromTheOlderHome() throws Exception {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.btn_report_theft);
        Activity theft = next(home);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        button(agreement.getWindow().getDecorView(), "I AGREE").performClick();
        assertFalse(agreement.isShowing());

        pick(theft, R.id.spinner_company, "05- MEPCO");
        assertEquals("05- MEPCO", text(theft, R.id.spinner_company));
        type(theft, R.id.edt_complainantName_value, "KAMRAN ASLAM");
        type(theft, R.id.edt_address1_value, "HOUSE 9 STREET 2");
        type(theft, R.id.edt_address2_value, "GARDEN COLONY");
        type(theft, R.id.edt_city_value, "MULTAN");
        type(theft, R.id.edt_complaint_details, "Hook on the line near the transformer");
        attachPicture(theft, R.id.btn_choose_Image);
        assertEquals("Picture-1 attached successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("REMOVE PICTURE-1", text(theft, R.id.btn_choose_Image));
        attachPicture(theft, R.id.btn_choose_Image2);
        click(theft, R.id.btn_choose_Image2);
        assertEquals("Picture-2 removed successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("ATTACH PICTURE-2", text(theft, R.id.btn_choose_Image2));

        ShadowToast.reset();
        click(theft, R.id.btn_submit);
        waitFor("the server's answer", () -> ShadowToast.shownToastCount() > 0);
        String answer = ShadowToast.getTextOfLatestToast();
        assertTrue(answer, answer.startsWith("Theft report submitted successfully. Report No. "));
        JSONObject report = report(answer.substring(answer.lastIndexOf(' ') + 1));
        assertEquals("KAMRAN ASLAM", report.getString("name"));
        assertEquals("05- MEPCO", report.getString("company"));
        assertEquals("Hook on the line near the transformer", report.getString("details"));
        assertFalse(report.getString("picture1").isEmpty());
        assertEquals("", report.getString("picture2"));
    }

    @Test
    public void saysTheReportFailedWhenTheServerDoesNotAnswer() throws Exception {
        ThefReportingActivity theft = open(ThefReportingActivity.class);
        Field apiUrl = ThefReportingActivity.class.getDeclaredField("apiUrl");
        apiUrl.setAccessible(true);
        apiUrl.set(theft, "http://www.portal.example:9/app/Admin/uploads/theft/theft_reporting_api.php");
        type(theft, R.id.edt_complainantName_value, "KAMRAN ASLAM");
        ShadowToast.reset();
        click(theft, R.id.btn_submit);
        waitFor("the failure", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Sorry! Complaint Registration Faild", ShadowToast.getTextOfLatestToast());
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the attach button and hands back a picture from the gallery. */
    private static void attachPicture(Activity theft, int button) {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + button);
        shadowOf(theft.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        click(theft, button);
        ShadowActivity.IntentForResult chooser = shadowOf(theft).getNextStartedActivityForResult();
        shadowOf(theft).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /** The report the stand-in server received under that number. */
    @SuppressWarnings("unchecked")
    private static JSONObject report(String number) throws Exception {
        Field field = StandInServer.class.getDeclaredField("theftReports");
        field.setAccessible(true);
        for (JSONObject report : (List<JSONObject>) field.get(null)) {
            if (report.getString("report_no").equals(number)) {
                return report;
            }
        }
        throw new AssertionError("no report " + number);
    }
}
