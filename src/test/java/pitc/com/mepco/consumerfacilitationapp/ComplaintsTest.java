/*
 * Robolectric tests for lodging and tracking complaints, both through the dashboard's screens and
 * through the older MainActivity path. Lodging tests first seed the USER_ID preferences with
 * logIn, so the form can show a stored reference, mobile and name. They then pick a category
 * before a type, answer the image picker with a faked result and submit. The outcome comes back as
 * an AlertDialog, which dialogTitled finds. Tracking reads the last ticket from the
 * Ref_Loadshedding preferences, and assertShowsTicket1000100 holds the details the result screen
 * must show for ticket 1000100.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ComplaintsTest extends ScreenTest {

    @Test
    public void lodgesAComplaintFromTheDashboardAndShowsItsTrackingId() {
        // Seeded before the screen opens, so the lodge form can fill its reference, mobile and
        // name fields from these preferences.
        logIn();
        Activity dashboard = open(DashboardActivity.class);
        click(dashboard, R.id.btn_complaints1);
        Activity lodge = next(dashboard);
        assertEquals("01151234567890", text(lodge, R.id.edt_consumer_referenceNo_value));
        assertEquals("03001234567", text(lodge, R.id.edt_complainant_mobileno_value));
        assertEquals("ALI HASSAN", text(lodge, R.id.edt_complainantName_value));

        // The type list depends on the category, so the category is picked first.
        pick(lodge, R.id.spinner_complaint_category, "1 -Line Complaints");
        pick(lodge, R.id.spinner_complaint_type, "5 -Line Fault");
        assertEquals("5 -Line Fault", text(lodge, R.id.spinner_complaint_type));
        type(lodge, R.id.edt_nearestplace_value, "MAIN MARKET");
        type(lodge, R.id.edt_complaint_details, "No power since morning");
        click(lodge, R.id.btn_choose_Image);
        // The activity started by the image button is answered with RESULT_OK and a content URI,
        // which the screen accepts as an attached picture.
        shadowOf(lodge).receiveResult(shadowOf(lodge).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("Picture attached successfully!", ShadowToast.getTextOfLatestToast());
        click(lodge, R.id.btn_submit);

        AlertDialog done = dialogTitled("Tracking ID: ");
        // The ticket is whatever follows the title prefix; a title of "Tracking ID: 1000101" gives
        // 1000101.
        String ticket = title(done).substring("Tracking ID: ".length());
        assertTrue(ticket, ticket.matches("\\d+"));
        // The lodge screen saves the new ticket under TICKET_NO, which is the key the tracking
        // screen later reads to pre-fill its field.
        assertEquals(ticket, lodge.getSharedPreferences("Ref_Loadshedding", 0).getString("TICKET_NO", ""));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DashboardActivity.class, next(lodge).getClass());
    }

    @Test
    public void tracksTheLastTicketFromTheDashboard() {
        // Seeds the last ticket under the same key the lodge screen writes, so tracking can be
        // tested without lodging first.
        RuntimeEnvironment.getApplication().getSharedPreferences("Ref_Loadshedding", 0).edit()
                .putString("TICKET_NO", "1000100").commit();
        Activity dashboard = open(DashboardActivity.class);
        // Despite its name, this tile opens the tracking screen, as the dashboard test's tile
        // table also shows.
        click(dashboard, R.id.btn_newConnection1);
        Activity track = next(dashboard);
        assertEquals("1000100", text(track, R.id.edt_complaint_trackingID_value1));
        click(track, R.id.btn_track_complaint);

        Activity result = next(track);
        assertShowsTicket1000100(result);
        // Elapsed time is shown as whole hours and minutes, such as "26 hrs 5 mins".
        assertTrue(text(result, R.id.tv_elapsedTime_value).matches("\\d+ hrs \\d+ mins"));
        assertEquals("24 hrs", text(result, R.id.tv_timeALlowed_value));
    }

    @Test
    public void olderScreensLodgeAndTrackThroughTheirOwnEndpoint() {
        // The older home screen reaches lodging and tracking through its own complaints menu.
        Activity home = open(MainActivity.class);
        click(home, R.id.btn_complaints);
        Activity complaints = next(home);
        click(complaints, R.id.btn_lodgeacomplaint);
        assertEquals(ComplainantInfoActivity.class, next(complaints).getClass());

        complaints = open(ComplaintsActivity.class);
        click(complaints, R.id.btn_trackacomplaint);
        Activity track = next(complaints);
        type(track, R.id.edt_complaint_trackingID_value, "1000100");
        click(track, R.id.btn_track_complaint);
        Activity result = next(track);
        assertShowsTicket1000100(result);
        // On this path the elapsed time is left empty, unlike the dashboard's tracking result.
        assertEquals("", text(result, R.id.tv_elapsedTime_value));

        // Reopening tracking from the older menu pre-fills the ticket that was just tracked.
        complaints = open(ComplaintsActivity.class);
        click(complaints, R.id.btn_trackacomplaint);
        assertEquals("1000100", text(next(complaints), R.id.edt_complaint_trackingID_value));
    }

    @Test
    public void lodgeChecksThePickersTheFieldsAndTheCompany() {
        logIn();
        Activity lodge = open(ComplainantInfoActivity.class);
        // Opening the type picker before any category is chosen is refused with a toast.
        click(lodge, R.id.spinner_complaint_type);
        assertEquals("First Select Complaint Category", ShadowToast.getTextOfLatestToast());
        type(lodge, R.id.edt_nearestplace_value, "MAIN MARKET");
        type(lodge, R.id.edt_complaint_details, "Meter sparks");
        click(lodge, R.id.btn_submit);
        assertEquals("Please first select complaint category", ShadowToast.getTextOfLatestToast());

        pick(lodge, R.id.spinner_complaint_category, "2 -Non-Line Complaint");
        click(lodge, R.id.btn_submit);
        assertEquals("Please first select complaint type", ShadowToast.getTextOfLatestToast());

        pick(lodge, R.id.spinner_complaint_type, "20-Meter Position");
        // Ten digits, one short of a mobile number, makes the form count as not fully filled.
        type(lodge, R.id.edt_complainant_mobileno_value, "0300123456");
        click(lodge, R.id.btn_submit);
        assertEquals("Please first fill all the fields.", ShadowToast.getTextOfLatestToast());

        type(lodge, R.id.edt_complainant_mobileno_value, "03001234567");
        // A reference outside the area the app serves is refused only after every field check has
        // passed.
        type(lodge, R.id.edt_consumer_referenceNo_value, "05111234567893");
        click(lodge, R.id.btn_submit);
        assertEquals("Sorry this facility is only for VOLTARA customers. Thank You!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lodgeRefusesAnUnknownReferenceAndASecondComplaint() {
        logIn();
        Activity lodge = open(ComplainantInfoActivity.class);
        pick(lodge, R.id.spinner_complaint_category, "3 -Leads/Requests");
        pick(lodge, R.id.spinner_complaint_type, "39-Additional Transformer");
        type(lodge, R.id.edt_nearestplace_value, "INDUSTRIAL ESTATE GATE 2");
        type(lodge, R.id.edt_complaint_details, "Transformer overloaded");

        type(lodge, R.id.edt_consumer_referenceNo_value, "09159999999999");
        click(lodge, R.id.btn_submit);
        // The dialog is dismissed with its positive button, so that the next lookup's dialog is
        // the one found.
        dialogTitled("Incorrect Reference No.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // This reference already has an open complaint: it is the one that ticket 1000100's
        // details show.
        type(lodge, R.id.edt_consumer_referenceNo_value, "24151234567892");
        click(lodge, R.id.btn_submit);
        AlertDialog refused = dialogTitled("Sorry!");
        assertEquals("Complaint against this reference number already registered. Please try later.",
                shadowOf(refused).getMessage().toString());
    }

    @Test
    public void trackingNeedsATicketAKnownOneAndANetwork() {
        Activity track = open(TrackComplaintAct.class);
        // With nothing stored under TICKET_NO, the tracking field starts empty.
        assertEquals("", text(track, R.id.edt_complaint_trackingID_value1));
        click(track, R.id.btn_track_complaint);
        assertEquals("Please first provide tracking ID", ShadowToast.getTextOfLatestToast());

        type(track, R.id.edt_complaint_trackingID_value1, "999999");
        click(track, R.id.btn_track_complaint);
        // The not-found answer comes from a background lookup, so the test waits for its toast.
        waitFor("the not-found toast", () -> "Sorry! Data not found. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        // Offline, the network check runs before any request, so the toast appears at once.
        offline(track);
        click(track, R.id.btn_track_complaint);
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
    }

    /** Writes the user's preferences as LoginActivity1's log-in does for CNIC 3520212345671. */
    private static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_ID", 0).edit()
                .putString("cnic", "3520212345671").putString("CustomerName", "ALI HASSAN")
                .putString("Email", "ali.hassan@mail.example").putString("Mobile", "03001234567")
                .putString("RefNo", "01151234567890").commit();
    }

    /** Taps a picker and the item at that position in the list it opens. */

    private static AlertDialog dialogTitled(String start) {
        // A one-element array lets the lambda hand back the dialog it matched, since a local
        // captured by a lambda must be effectively final.
        AlertDialog[] shown = new AlertDialog[1];
        // Only the latest dialog is polled, and it must still be showing, so an earlier dismissed
        // dialog is never returned.
        waitFor("a dialog titled " + start, () -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && shown[0].isShowing() && title(shown[0]).startsWith(start));
        return shown[0];
    }

    private static String title(AlertDialog dialog) {
        // String.valueOf turns a missing title into the text "null" instead of throwing, so a
        // startsWith check simply fails.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    private static void assertShowsTicket1000100(Activity result) {
        assertEquals("Ticket No. 1000100", text(result, R.id.tracking_id));
        // The complaint date is shown as year-month-day followed by a 24-hour time with seconds.
        assertTrue(text(result, R.id.tv_complaint_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("In Progress", text(result, R.id.tv_complaint_status));
        assertEquals("SDO", text(result, R.id.tv_complaint_assignedTo));
        assertEquals("Line fault near the factory transformer", text(result, R.id.tv_complaint_detals));
        ListView rows = result.findViewById(R.id.complaint_details_listView);
        // The first four rows of the details list, in order: complainant name, reference, mobile
        // and nearest place.
        String[] shown = {"IMRAN QURESHI", "24151234567892", "923017654321", "INDUSTRIAL ESTATE GATE 2"};
        for (int i = 0; i < shown.length; i++) {
            // Each row is built afresh from the adapter, so the check does not depend on the list
            // having been laid out.
            TextView value = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_title_value);
            assertEquals(shown[i], value.getText().toString());
        }
    }
}
