/*
 * Covers the theft-report screen end to end against the server started in ScreenTest: the
 * agreement dialog, the company picker, the form fields, attaching and removing pictures, and the
 * report as the server stored it. Other tests point the upload at an unreachable port to see the
 * failure toast, check that the picture picker asks for images, and feed the video picker content
 * URIs with no usable file path. Pictures are 64x48 PNGs served through Robolectric's content
 * resolver. The report number is read from the success toast and looked up in the server's private
 * list by reflection.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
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
        // Opening the screen from home shows the agreement dialog first, and it must be dismissed
        // before the form is used.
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
        // A second tap on an attached picture's button removes it, so picture2 is expected empty
        // in the stored report.
        click(theft, R.id.btn_choose_Image2);
        assertEquals("Picture-2 removed successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("ATTACH PICTURE-2", text(theft, R.id.btn_choose_Image2));

        // Reset so the toast waited on is the submission's answer, not one of the attach messages.
        ShadowToast.reset();
        click(theft, R.id.btn_submit);
        waitFor("the server's answer", () -> ShadowToast.shownToastCount() > 0);
        String answer = ShadowToast.getTextOfLatestToast();
        assertTrue(answer, answer.startsWith("Theft report submitted successfully. Report No. "));
        // The report number is the last space-separated word of the toast.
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
        // apiUrl is a private field, so reflection swaps in an address on port 9, where the
        // connection is expected to fail.
        Field apiUrl = ThefReportingActivity.class.getDeclaredField("apiUrl");
        apiUrl.setAccessible(true);
        apiUrl.set(theft, "http://www.portal.example:9/app/Admin/uploads/theft/theft_reporting_api.php");
        type(theft, R.id.edt_complainantName_value, "KAMRAN ASLAM");
        ShadowToast.reset();
        click(theft, R.id.btn_submit);
        waitFor("the failure", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Sorry! Complaint Registration Faild", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePicturePickerAsksForPictures() {
        ThefReportingActivity theft = open(ThefReportingActivity.class);
        click(theft, R.id.btn_choose_Image3);
        // The picker is started for a result as a chooser, and the wrapped intent in EXTRA_INTENT
        // carries the image type.
        Intent chooser = shadowOf(theft).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void saysWhenAPickedVideoHasNoFilePath() {
        ThefReportingActivity theft = open(ThefReportingActivity.class);
        // One provider answers both URIs. /video/1 gives only a display name and /video/2 a data
        // column holding null, so neither yields a file path.
        ShadowContentResolver.registerProviderInternal("documents.example", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // A document provider names the file but keeps no path; a media entry may have none.
                MatrixCursor cursor = new MatrixCursor(uri.getPath().equals("/video/1")
                        ? new String[]{OpenableColumns.DISPLAY_NAME} : new String[]{MediaStore.Video.Media.DATA});
                cursor.addRow(new Object[]{uri.getPath().equals("/video/1") ? "theft.mp4" : null});
                return cursor;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return "video/mp4"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
        });
        for (String video : new String[]{"content://documents.example/video/1", "content://documents.example/video/2"}) {
            ShadowToast.reset();
            click(theft, R.id.btn_choose_Video);
            ShadowActivity.IntentForResult chooser = shadowOf(theft).getNextStartedActivityForResult();
            // Hands back the picked URI as if the chooser finished with RESULT_OK. The button must
            // still show its attach label afterwards.
            shadowOf(theft).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(video)));
            assertEquals("Sorry! The selected file could not be attached.", ShadowToast.getTextOfLatestToast());
            assertEquals("ATTACH VIDEO", text(theft, R.id.btn_choose_Video));
        }
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text;
     * returns null when none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // The loop condition also stops at views that are not groups, since they have no children
        // to visit.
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
        // The button id is part of the URI, so each attach button gets its own registered stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + button);
        // The supplier makes a fresh stream on every open, so the picture can be read more than
        // once.
        shadowOf(theft.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        click(theft, button);
        ShadowActivity.IntentForResult chooser = shadowOf(theft).getNextStartedActivityForResult();
        shadowOf(theft).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Idled so the result handling and its toast finish before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    /** The report the stand-in server received under that number. */
    @SuppressWarnings("unchecked")
    private static JSONObject report(String number) throws Exception {
        // theftReports is a private static list on StandInServer, read by reflection with a null
        // target. The first report whose report_no matches is returned; otherwise the test fails.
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
