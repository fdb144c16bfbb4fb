/*
 * Robolectric tests that drive the meter screens as a user would. Each test either logs in through
 * the real screens or seeds the stored reference, taps the AMR entry, and then checks the daily,
 * monthly and billing tabs against the data StandInServer returns. The private helpers here seed
 * preferences, recreate the screen or rebuild a tab's view, reach the server's data, compute
 * expected dates, and tap chart bars by working out their pixel position. Expected dates are
 * derived from today, so the rows checked follow the clock rather than fixed dates.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import standin.StandInServer;

/** The smart-meter (AMR) screens: daily and monthly consumption and the billing tab. */
public class AmrTest extends ScreenTest {
    /**
     * Two-digit day, short English month name and four-digit year, joined by hyphens.
     * Locale.ENGLISH keeps the month name the same whatever the device locale.
     */
    private static final DateTimeFormatter METER_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    @Test
    public void dailyConsumptionFromTheDashboardTile() {
        // Goes through the real login and the Dashboard tile, so the reference comes from the
        // account rather than from logInAs.
        Activity details = loginAndOpenAmr("3520212345671", "Test@1234");

        assertEquals("DAILY CONSUMPTION", text(details, R.id.tv_app_name));
        assertEquals("Reference No. 01151234567890", text(details, R.id.tv_RefNo));
        // Readings times ct 2: daily totals 11.80, 13.60, 10.80, 16.20, 13.60, 11.80 and 15.40 kWh.
        assertEquals("Average Daily Consumption (kWh): 13.31", text(details, R.id.tv_avgConsumption));
        BarChart chart = details.findViewById(R.id.chart_dailyRead);
        // The chart's first limit line carries the same average: 93.2 kWh over 7 days is 13.314,
        // checked within 0.01.
        assertEquals(13.31f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.01f);
        ListView list = details.findViewById(R.id.consumption_listView);
        assertEquals(7, list.getCount());
        // Row 0 is today's date: peak 3.60 plus off-peak 8.20 makes the first daily total, 11.80.
        assertEquals(day(0) + " 3.60 8.20 11.80", row(list, 0));

        // Bar 1 is yesterday's: 4.40 + 9.20 = 13.60, the second daily total.
        tapBar(chart, 1);
        assertEquals("Date: " + day(1), text(details, R.id.tv_SelectedDate));
        assertEquals("Peak: 4.40  Off-Peak: 9.20  Total: 13.60", text(details, R.id.tv_SelectedValue));
    }

    @Test
    public void aLaterDayTappedShowsItsOwnValues() {
        // Only the stored reference is seeded and no login happens, so there is no billing token.
        logInAs("01151234567906");
        Activity input = open(AMR_InputReferenceNo.class);
        // Nothing is typed; the click submits the reference the input screen prefilled.
        click(input, R.id.cardviewAMRGetData);
        Activity details = next(input);
        BarChart chart = details.findViewById(R.id.chart_dailyRead);
        tapBar(chart, 0);
        assertEquals("Date: " + day(0), text(details, R.id.tv_SelectedDate));

        // Nine readings give eight days; the eighth (index 7) is scrolled into view and tapped.
        chart.moveViewToX(7f);
        tapBar(chart, 7);
        assertEquals("Date: " + day(7), text(details, R.id.tv_SelectedDate));
        // For the eighth day, 3.10 + 5.70 = 8.80.
        assertEquals("Peak: 3.10  Off-Peak: 5.70  Total: 8.80", text(details, R.id.tv_SelectedValue));
    }

    @Test
    public void monthlyConsumptionTab() {
        Activity details = loginAndOpenAmr("3520212345671", "Test@1234");
        click(details, R.id.linlayout_MonthlyBilling);
        // The tab switch finishes asynchronously, so the test polls the header text before reading
        // any values.
        waitFor("the monthly tab", () -> text(details, R.id.tv_app_name).equals("MONTHLY CONSUMPTION"));

        assertEquals("Average Monthly Consumption (kWh):583.67", text(details, R.id.tv_avgConsumption));
        ListView list = details.findViewById(R.id.consumption_listView);
        assertEquals(12, list.getCount());
        // Monthly rows are dated the first of the month, and row 0 is the current month.
        String month = LocalDate.now().withDayOfMonth(1).format(METER_DATE);
        assertEquals(month + " 104.00 262.00 366.00", row(list, 0));

        tapBar(details.findViewById(R.id.chart_dailyRead), 0);
        assertEquals("Month: " + month, text(details, R.id.tv_SelectedDate));
        // This text has one space before Off-Peak, unlike the daily one; the expected string keeps
        // the screen's exact spacing.
        assertEquals("Peak: 104.00 Off-Peak: 262.00  Total: 366.00", text(details, R.id.tv_SelectedValue));
    }

    @Test
    public void averagesStayTheSameWhenATabsViewIsBuiltAgain() {
        Activity details = loginAndOpenAmr("3520212345671", "Test@1234");
        // Detaching and re-attaching the current fragment builds its view again. The average must
        // still read 13.31, so building the view twice may not change it.
        rebuildView(details);
        assertEquals("Average Daily Consumption (kWh): 13.31", text(details, R.id.tv_avgConsumption));

        click(details, R.id.linlayout_MonthlyBilling);
        waitFor("the monthly tab", () -> text(details, R.id.tv_app_name).equals("MONTHLY CONSUMPTION"));
        rebuildView(details);
        assertEquals("Average Monthly Consumption (kWh):583.67", text(details, R.id.tv_avgConsumption));
    }

    @Test
    public void aMeterWithoutReadingsShowsNoneOnEitherTab() {
        logInAs("01151234567914");
        Activity input = open(AMR_InputReferenceNo.class);
        click(input, R.id.cardviewAMRGetData);
        Activity details = next(input);
        // A meter with no readings shows an average of 0.00 and an empty list, and the monthly tab
        // below must do the same.
        assertEquals("Average Daily Consumption (kWh): 0.00", text(details, R.id.tv_avgConsumption));
        assertEquals(0, ((ListView) details.findViewById(R.id.consumption_listView)).getCount());

        click(details, R.id.linlayout_MonthlyBilling);
        waitFor("the monthly tab", () -> text(details, R.id.tv_app_name).equals("MONTHLY CONSUMPTION"));
        assertEquals("Average Monthly Consumption (kWh):0.00", text(details, R.id.tv_avgConsumption));
        assertEquals(0, ((ListView) details.findViewById(R.id.consumption_listView)).getCount());
    }

    @Test
    public void aDailyReplyWithoutItsDataArrayShowsNoReadings() {
        // The reply carries a status and a message but no data array. It is put straight into the
        // intent AMR_DetailsActivity reads, so no network request is involved.
        Intent reply = new Intent().putExtra("Ref_No", "01151234567890").putExtra("DailyRead", "{\"status\":\"1\",\"message\":\"Readings found\"}");
        Activity details = open(AMR_DetailsActivity.class, reply);
        assertEquals("Reference No. 01151234567890", text(details, R.id.tv_RefNo));
        assertEquals("Average Daily Consumption (kWh): 0.00", text(details, R.id.tv_avgConsumption));
        assertEquals(0, ((ListView) details.findViewById(R.id.consumption_listView)).getCount());
    }

    @Test
    public void eachTabSurvivesTheScreenBeingRecreated() {
        // recreate returns the new activity, and every later check uses that one, because the old
        // instance is destroyed.
        Activity daily = recreate(loginAndOpenAmr("3520212345671", "Test@1234"));
        assertEquals("Average Daily Consumption (kWh): 13.31", text(daily, R.id.tv_avgConsumption));

        click(daily, R.id.linlayout_MonthlyBilling);
        waitFor("the monthly tab", () -> text(daily, R.id.tv_app_name).equals("MONTHLY CONSUMPTION"));
        Activity afterMonthly = recreate(daily);
        assertEquals("Reference No. 01151234567890", text(afterMonthly, R.id.tv_RefNo));

        click(afterMonthly, R.id.linlayout_information);
        waitFor("the bill", () -> text(afterMonthly, R.id.tv_app_name).equals("BILLING INFORMATION"));
        Activity afterBill = recreate(afterMonthly);
        // The screen comes back on its first tab, the daily one.
        assertEquals("DAILY CONSUMPTION", text(afterBill, R.id.tv_app_name));
        assertEquals("Average Daily Consumption (kWh): 13.31", text(afterBill, R.id.tv_avgConsumption));
    }

    @Test
    public void billingTabShowsTheBillAndComesBackFromOnlinePayment() {
        Activity details = loginAndOpenAmr("3520212345671", "Test@1234");
        click(details, R.id.linlayout_information);
        waitFor("the bill", () -> text(details, R.id.tv_app_name).equals("BILLING INFORMATION"));
        assertEquals("ALI HASSAN", text(details, R.id.tv_ConsumerName_value));
        // The due date is expected on the 20th of the current month, in LocalDate.toString's
        // yyyy-MM-dd form.
        assertEquals(LocalDate.now().withDayOfMonth(20).toString(), text(details, R.id.tv_DueDate_value));
        assertEquals("2,417", text(details, R.id.tv_NetBill_value));
        assertEquals("2,659", text(details, R.id.tv_AmountAfterDueDate_value));

        // Chooses a bank from the payment list, and the next screen gets that bank's page in the
        // LINK extra.
        pick(details, R.id.btn_onlinebillpayment, "Habib Bank Limitted (HBL)");
        Activity payment = next(details);
        assertEquals("https://www.hblibank.com.pk/Login", payment.getIntent().getStringExtra("LINK"));
        // Back from the payment screen must lead to a screen that shows the same net and late
        // amounts.
        click(payment, R.id.btn_back);
        Activity bill = next(payment);
        assertEquals("2,417", text(bill, R.id.tv_NetBill_value));
        assertEquals("2,659", text(bill, R.id.tv_AmountAfterDueDate_value));
    }

    @Test
    public void billingTabOfAnElevenReferenceComesOverSoap() {
        // This account's bill comes over SOAP, and its amounts arrive without the comma grouping
        // seen in the other bill test.
        Activity details = loginAndOpenAmr("3630298765432", "Secret#5678");
        click(details, R.id.linlayout_information);
        waitFor("the bill", () -> text(details, R.id.tv_app_name).equals("BILLING INFORMATION"));
        assertEquals("SARA KHAN", text(details, R.id.tv_ConsumerName_value));
        assertEquals("2463", text(details, R.id.tv_NetBill_value));
        assertEquals("2590", text(details, R.id.tv_AmountAfterDueDate_value));
    }

    @Test
    public void referenceMustBeTheAccountsOwnAndTheNetworkOn() {
        logInAs("01151234567890");
        Activity input = open(AMR_InputReferenceNo.class);
        // A spaced, too-short reference is rejected; the toast is matched word for word, spelling
        // included.
        type(input, R.id.edt_refNo1, "0115 1234 567");
        click(input, R.id.cardviewAMRGetData);
        assertEquals("Please Enter Corrent Reference No.", ShadowToast.getTextOfLatestToast());
        // A well-formed reference that is not the logged-in one is rejected next.
        type(input, R.id.edt_refNo1, "03151234567891");
        click(input, R.id.cardviewAMRGetData);
        assertEquals("Reference no is not associated with this account.", ShadowToast.getTextOfLatestToast());
        type(input, R.id.edt_refNo1, "01151234567890");
        // With the network off, even the account's own reference is stopped before any request is
        // made.
        offline(input);
        click(input, R.id.cardviewAMRGetData);
        assertEquals("First Turn On Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAmrLogInAndAMeterWithoutReadingsShowTheirMessages() throws Exception {
        logInAs("03151234567891");
        Activity input = open(AMR_InputReferenceNo.class);
        click(input, R.id.cardviewAMRGetData);
        // This reference has no meter, so the answer is a toast rather than a new screen; waitFor
        // polls because the reply arrives asynchronously.
        waitFor("no readings", () -> "No AMR meter found against this reference number".equals(ShadowToast.getTextOfLatestToast()));

        // Changes the server's stored AMR password for one request so that its log-in is refused.
        // The finally block restores it, because the data object is static and later tests in the
        // same run read it.
        JSONObject login = serverData().getJSONObject("amr_login");
        String password = login.getString("password");
        login.put("password", "changed on the server");
        try {
            click(input, R.id.cardviewAMRGetData);
            waitFor("the refusal", () -> "Authentication Failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            login.put("password", password);
        }
    }

    @Test
    public void tabsNeedTheNetworkAndTheBillTheLogInsToken() {
        logInAs("01151234567890");
        Activity input = open(AMR_InputReferenceNo.class);
        click(input, R.id.cardviewAMRGetData);
        Activity details = next(input);
        click(details, R.id.linlayout_information);
        // Without a billing token the billing tab finds no bill and shows this toast.
        waitFor("no bill", () -> "No data found. Please try again".equals(ShadowToast.getTextOfLatestToast()));

        // Offline, each tab checks the network before requesting, and each has its own toast
        // wording.
        offline(details);
        click(details, R.id.linlayout_MonthlyBilling);
        assertEquals("First Turn On Internet Connection", ShadowToast.getTextOfLatestToast());
        click(details, R.id.linlayout_information);
        assertEquals(" Internet Connection Failed\n Turn ON your WiFi or Data Connection", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in, taps the Dashboard's AMR tile and gets the meter data of the prefilled reference. */
    private static Activity loginAndOpenAmr(String cnic, String password) {
        LoginActivity1 login = open(LoginActivity1.class);
        type(login, R.id.email, cnic);
        type(login, R.id.password, password);
        click(login, R.id.login);
        Activity dashboard = next(login);
        // btn_bill_estimator1 is the Dashboard's AMR tile, which opens the reference input screen.
        click(dashboard, R.id.btn_bill_estimator1);
        Activity input = next(dashboard);
        click(input, R.id.cardviewAMRGetData);
        return next(input);
    }

    /** What a log-in leaves for the AMR screens: the account's reference (and no billing token). */
    private static void logInAs(String refNo) {
        // Mode 0 is MODE_PRIVATE. commit rather than apply writes synchronously, so the reference
        // is stored before the next screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_ID", 0).edit().putString("RefNo", refNo).commit();
    }

    /** Recreates the screen as a rotation does, its fragments saved and made anew, and returns the new one. */
    private static Activity recreate(Activity screen) {
        // Robolectric's activity shadow keeps the controller that built the activity in a private
        // field named controller. recreate on that controller saves state, destroys the activity
        // and builds a new one.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
        return controller.recreate().get();
    }

    /** Builds the shown tab's view again, as a fragment coming back from the back stack gets it. */
    private static void rebuildView(Activity screen) {
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.frame);
        // commitNow applies each step at once: detach tears down the view but keeps the fragment,
        // and attach builds a new view from it.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
    }

    /** The stand-in server's data, whose AMR credentials a test changes as the server's owner would. */
    private static JSONObject serverData() throws Exception {
        // data is a private static field, hence setAccessible and get(null).
        Field data = StandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return (JSONObject) data.get(null);
    }

    /** The meter date `daysAgo` days back, as the daily list shows it. */
    private static String day(int daysAgo) {
        // Daily rows count back from today, so the row at index n is dated n days ago.
        return LocalDate.now().minusDays(daysAgo).format(METER_DATE);
    }

    /** The texts of one list row: date, peak, off-peak and total. */
    private static String row(ListView list, int position) {
        // Asks the adapter for a new row view rather than reading the on-screen child, so rows
        // scrolled out of view can be read as well.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_date_time)).getText() + " " + ((TextView) row.findViewById(R.id.tv_peak)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_offPeak)).getText() + " " + ((TextView) row.findViewById(R.id.tv_total)).getText();
    }

    /** Lets the bars grow in, draws the chart and taps the middle of the bar group at this index. */
    private static void tapBar(BarChart chart, int index) {
        // Advances the main looper by two seconds so the chart's grow-in animation ends before the
        // chart is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drawing onto an offscreen bitmap sets up the content rectangle and the visible x range
        // that the position arithmetic below reads.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF area = chart.getContentRect();
        // Maps x value index + 0.5 into pixels across the visible range. For example, with the
        // lowest visible x at 0 and a visible range of 7, index 1 lands 1.5/7 of the content width
        // from its left edge.
        float x = area.left + (index + 0.5f - chart.getLowestVisibleX()) / chart.getVisibleXRange() * area.width();
        // A down and an up at the same point, 50 ms apart, count as a tap, selecting the bar under
        // that point.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, area.centerY(), 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, area.centerY(), 0));
    }
}
