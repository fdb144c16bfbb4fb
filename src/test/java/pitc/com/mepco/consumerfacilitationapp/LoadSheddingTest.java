/*
 * Robolectric tests for the load-management schedule. It can be looked up by reference number on
 * Ref_LoadSheddingInfo, or by feeder code, name, grid or city on Ref_searchBy_Act, and then shown
 * for today and for the next day. Lookups run in the background, so tests wait on the result
 * list's adapter or on a toast before asserting. The helpers at the end submit a reference, drive
 * the search spinner and field, flatten a list row into text, and check that an autocomplete field
 * offers an earlier entry.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LoadSheddingTest extends ScreenTest {

    /**
     * Tomorrow's date from the machine's clock, in the two-digit day, two-digit month, four-digit
     * year form the screens show and pass on.
     */
    static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    @Test
    public void referenceNumberShowsTheConsumersScheduleAndIsOfferedAgain() {
        Activity schedule = scheduleOf("01151234567890");

        // The consumer block is three lines: reference, name and address.
        assertEquals("01151234567890\nALI HASSAN\nHOUSE 12 STREET 4 GARDEN COLONY", text(schedule, R.id.tv_consumer));
        String feeder = text(schedule, R.id.tv_feeder);
        // The feeder's live status can be either value, so only that part of the pattern is left
        // open.
        assertTrue(feeder, feeder.matches("Grid: GARDEN GRID\nFeeder: 151001-CANAL ROAD\nCurrent status: (ON|OFF)\n"
                + "Feeder category: LOW LOSS\nLoss: 8"));
        String today = text(schedule, R.id.tv_today);
        // Today's hours appear as "time | status | minutes" lines, ending with the planned-hours
        // and actual-time totals.
        assertTrue(today, today.contains("\n14:00 | OFF | ") && today.contains("\n15:00 | ON | ")
                && today.contains("Total planned (hours OFF): 3\nTotal actual (h:m): "));
        String yesterday = text(schedule, R.id.tv_yesterday);
        // The third column is the outage minutes in that hour: 60 for a full hour off, 0 when an
        // hour marked OFF had none.
        assertTrue(yesterday, yesterday.contains("\n02:00 | OFF | 60\n") && yesterday.contains("\n09:00 | ON | 15\n")
                && yesterday.contains("\n10:00 | OFF | 0\n"));

        // Reopening the reference screen shows the last reference typed and lists it among the
        // suggestions, so the earlier submit must have saved it.
        Activity again = open(Ref_LoadSheddingInfo.class);
        AutoCompleteTextView reference = again.findViewById(R.id.edt_refNo1);
        assertEquals("01151234567890", reference.getText().toString());
        assertTrue("the reference is offered again", offers(reference, "01151234567890"));
    }

    @Test
    public void nextDayScheduleShowsTomorrowsHours() {
        Activity schedule = scheduleOf("01151234567890");
        click(schedule, R.id.btn_next_day);
        Activity nextDay = next(schedule);

        assertEquals("NEXT DAY LOAD MANAGEMENT SCHEDULE (" + TOMORROW + ")", text(nextDay, R.id.tv_roshanPakistan));
        ListView hours = nextDay.findViewById(R.id.maintenance_listView);
        // There are twelve rows, and each row holds two hours, one before noon and the one twelve
        // hours later, so all 24 hours fit; row 2 holds 02:00 and 14:00.
        assertEquals(12, hours.getAdapter().getCount());
        assertEquals("00:00 ON 12:00 ON", row(hours, 0, R.id.tv_interval1, R.id.tv_status1, R.id.tv_interval2, R.id.tv_status2));
        assertEquals("02:00 OFF 14:00 OFF", row(hours, 2, R.id.tv_interval1, R.id.tv_status1, R.id.tv_interval2, R.id.tv_status2));
        assertEquals("09:00 OFF 21:00 ON", row(hours, 9, R.id.tv_interval1, R.id.tv_status1, R.id.tv_interval2, R.id.tv_status2));
    }

    @Test
    public void scheduleWithoutTheNextDaysMaintenanceOpensForTomorrow() {
        // This reference has no next-day maintenance data, yet the next-day screen still opens and
        // carries tomorrow's date in its title.
        Activity schedule = scheduleOf("01151234567894");
        click(schedule, R.id.btn_next_day);
        Activity nextDay = next(schedule);
        assertEquals("NEXT DAY LOAD MANAGEMENT SCHEDULE (" + TOMORROW + ")", text(nextDay, R.id.tv_roshanPakistan));
        ListView hours = nextDay.findViewById(R.id.maintenance_listView);
        assertEquals("03:00 OFF 15:00 ON", row(hours, 3, R.id.tv_interval1, R.id.tv_status1, R.id.tv_interval2, R.id.tv_status2));

        Activity search = open(Ref_searchBy_Act.class);
        // Kind 1 searches by feeder code, which needs six digits.
        ListView feeders = search(search, 1, R.id.edt_feederCode, "151003");
        waitFor("the feeder found", () -> feeders.getAdapter() != null);
        feeders.performItemClick(null, 0, 0);
        // Tapping a result opens that feeder's schedule, which receives tomorrow's date as the
        // NEXT_DAY_DATE extra.
        assertEquals(TOMORROW, next(search).getIntent().getStringExtra("NEXT_DAY_DATE"));
    }

    @Test
    public void referenceScheduleWithAnEmptyIntervalsAnswerShowsTheFailureMessage() {
        Activity reference = open(Ref_LoadSheddingInfo.class);
        ShadowToast.reset();
        // Running the task directly with this reference skips the screen's own checks; the lookup
        // returns no intervals, and that is reported with the connection-failure toast.
        new BackGroundTask(reference).execute("LOAD_SHEDDING_DATA", "01171234567895");
        // Waiting for any toast at all works only because the toasts were reset just before.
        waitFor("a message", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Sorry! Internet connection failed. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feederSearchListsTheFeedersAndOpensTheChosenOnesSchedule() {
        Activity reference = open(Ref_LoadSheddingInfo.class);
        pick(reference, R.id.tv_searchBy, "2. FEEDER NAME");
        click(reference, R.id.btn_search_submit);
        Activity search = next(reference);

        ListView feeders = search(search, 2, R.id.edt_feederName, "canal");
        waitFor("the feeders found", () -> feeders.getAdapter() != null);
        assertEquals("Search Results for \"canal\"", text(search, R.id.tv_searchResults));
        // Two feeders match the name; the second row reads serial, code, feeder, grid, city and
        // company.
        assertEquals(2, feeders.getAdapter().getCount());
        assertEquals("2 152010 CANAL VIEW RIVER GRID BAHAWALPUR SOUTH POWER",
                row(feeders, 1, R.id.tv_sr, R.id.tv_code, R.id.tv_feeder, R.id.tv_grid, R.id.tv_city, R.id.tv_disco));

        feeders.performItemClick(null, 1, 1);
        Activity schedule = next(search);
        // A feeder schedule has no consumer, so its block shows company, city and a line of dashes
        // instead.
        assertEquals("SOUTH POWER\nBAHAWALPUR\n---", text(schedule, R.id.tv_consumer));
        assertTrue(text(schedule, R.id.tv_feeder).startsWith("Grid: RIVER GRID\nFeeder: 152010-CANAL VIEW\n"));
        assertEquals(TOMORROW, schedule.getIntent().getStringExtra("NEXT_DAY_DATE"));

        // Going back from the schedule starts the search screen again, and that screen offers the
        // earlier searched name.
        schedule.onBackPressed();
        Activity searchAgain = next(schedule);
        assertTrue("the searched name is offered again", offers(searchAgain.findViewById(R.id.edt_feederName), "canal"));
    }

    @Test
    public void feederScheduleWithAnEmptyIntervalsAnswerShowsTheFailureMessage() {
        Activity search = open(Ref_searchBy_Act.class);
        ListView feeders = search(search, 4, R.id.edt_cityName, "murree");
        waitFor("the feeder found", () -> feeders.getAdapter() != null);
        ShadowToast.reset();
        feeders.performItemClick(null, 0, 0);
        waitFor("a message", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("Sorry! Internet connection failed. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feederTappedAfterANotFoundCountsOnlyItsOwnOutages() {
        Activity search = open(Ref_searchBy_Act.class);
        ListView feeders = search(search, 3, R.id.edt_gridName, "fort");
        waitFor("the feeders found", () -> feeders.getAdapter() != null);
        ShadowToast.reset();
        // The second feeder is tapped first and is not found. The first feeder, tapped afterwards,
        // must total only its own 20 minutes of outage and carry nothing over from the failed
        // lookup.
        feeders.performItemClick(null, 1, 1);
        waitFor("the not-found message", () -> "Data Not Found. (Planned)".equals(ShadowToast.getTextOfLatestToast()));
        feeders.performItemClick(null, 0, 0);
        String today = text(next(search), R.id.tv_today);
        assertTrue(today, today.endsWith("Total actual (h:m): 0:20"));
    }

    @Test
    public void referenceChecksShowTheCodesMessages() {
        Activity reference = open(Ref_LoadSheddingInfo.class);
        // Thirteen digits fail the length check.
        submitReference(reference, "0115123456789");
        assertEquals("Please Enter Corrent Reference No.", ShadowToast.getTextOfLatestToast());
        // A fourteen-digit reference with a code outside the area the app serves fails the company
        // check before any lookup.
        submitReference(reference, "01241234567890");
        assertEquals("Sorry this facility is only for VOLTCO customers. Thank You!", ShadowToast.getTextOfLatestToast());
        submitReference(reference, "01159999999999");
        // A well-formed but unknown reference reaches the lookup, so its toast arrives in the
        // background.
        waitFor("the not-found message", () -> "Sorry! Data Not Found. Please try again".equals(ShadowToast.getTextOfLatestToast()));

        offline(reference);
        submitReference(reference, "01151234567890");
        assertEquals("Internet Connection Failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feederSearchChecksShowTheCodesMessages() {
        Activity search = open(Ref_searchBy_Act.class);
        // Five digits is one short of a feeder code.
        search(search, 1, R.id.edt_feederCode, "15100");
        assertEquals("Enter Correct Feeder Code First", ShadowToast.getTextOfLatestToast());
        // A name made only of a space counts as empty.
        search(search, 2, R.id.edt_feederName, " ");
        assertEquals("Enter Feeder Name First", ShadowToast.getTextOfLatestToast());
        search(search, 3, R.id.edt_gridName, "");
        assertEquals("Enter Grid Name First", ShadowToast.getTextOfLatestToast());
        search(search, 4, R.id.edt_cityName, "");
        assertEquals("Enter City Name First", ShadowToast.getTextOfLatestToast());
        search(search, 4, R.id.edt_cityName, "Karachi");
        waitFor("the not-found message", () -> "Sorry! Data not found. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        ListView feeders = search(search, 3, R.id.edt_gridName, "garden");
        waitFor("the feeders found", () -> feeders.getAdapter() != null);
        assertEquals(2, feeders.getAdapter().getCount());
        offline(search);
        // The results stay listed, but a tap while offline checks the network first and shows a
        // two-line message.
        feeders.performItemClick(null, 0, 0);
        assertEquals("Internet Connection Failed\nTurn ON your WiFi or Data Connection", ShadowToast.getTextOfLatestToast());
    }

    /** Submits the reference on Ref_LoadSheddingInfo and opens the schedule screen it leads to. */
    private static Activity scheduleOf(String referenceNo) {
        Activity reference = open(Ref_LoadSheddingInfo.class);
        submitReference(reference, referenceNo);
        return next(reference);
    }

    private static void submitReference(Activity reference, String referenceNo) {
        type(reference, R.id.edt_refNo1, referenceNo);
        click(reference, R.id.btn_ref_submit);
    }

    /** Picks the search kind in the spinner, types the keyword and submits; returns the list the results fill. */
    private static ListView search(Activity search, int kind, int field, String keyword) {
        ((Spinner) search.findViewById(R.id.search_by)).setSelection(kind);
        // Idling lets the spinner's selection listener run before anything is typed into the
        // field.
        ShadowLooper.idleMainLooper();
        type(search, field, keyword);
        click(search, R.id.btn_search_submit);
        return search.findViewById(R.id.listview_feederslist);
    }

    /** The texts of one row of a list as the user sees them, separated by spaces. */
    private static String row(ListView list, int position, int... ids) {
        // Each call builds a fresh row view for the position instead of reading a visible one.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // A space goes before every text except the first, so 00:00, ON, 12:00 and ON give
            // "00:00 ON 12:00 ON".
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Whether the field's autocomplete offers the value. */
    private static boolean offers(AutoCompleteTextView field, String value) {
        Adapter suggestions = field.getAdapter();
        for (int i = 0; i < suggestions.getCount(); i++) {
            // String.equals is used, so an item that is not a matching string never counts.
            if (value.equals(suggestions.getItem(i))) {
                return true;
            }
        }
        return false;
    }
}
