/*
 * Exercises three flows: the bill looked up by reference number, the duplicate bill page, and
 * payment online or by wallet. showBill first opens LoginActivity1 so the token lands in the TOKEN
 * preferences, because without it the lookup is refused. Only then does it submit the reference
 * and take the bill screen that follows. Expected months come from the current date, so the checks
 * hold in any month. Payment and duplicate screens are checked through their WebView's last URL
 * and through one PrintManager log line per print.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The bill by reference number, the duplicate bill and paying online (issue 7). */
public class BillingJobsTest extends ScreenTest {

    /**
     * A fourteen-digit reference. It differs from the refused foreign one, 01121234567890, only in
     * its third and fourth digits.
     */
    private static final String REF = "01151234567890";
    /**
     * The URL loaded by the HBL choice of the payment picker. It is expected from both the bill
     * and the duplicate bill.
     */
    private static final String HBL = "https://www.hblibank.com.pk/Login";

    @Test
    public void showsTheBillOfAReferenceNumber() {
        BillingInfoActivity bill = showBill(REF);

        assertEquals(REF, text(bill, R.id.tv_ReferenceNo_value));
        assertEquals("ALI HASSAN", text(bill, R.id.tv_ConsumerName_value));
        assertEquals("HOUSE 12 STREET 4 GARDEN COLONY\nA-1a(01) RESIDENTIAL", text(bill, R.id.tv_Cons_Address_value));
        // YearMonth.toString gives the year, a dash and a two-digit month, and the due date is the
        // 20th of that month.
        String month = YearMonth.now().toString();
        assertEquals(month, text(bill, R.id.tv_billing_month_value));
        assertEquals(month + "-20", text(bill, R.id.tv_DueDate_value));
        assertEquals("Normal", text(bill, R.id.tv_meterStatus_value));
        assertEquals("2,417", text(bill, R.id.tv_currentamountDue_value));
        assertEquals("Payable after due date", text(bill, R.id.tv_AmountAfterDueDate_text));
        assertEquals("2,659", text(bill, R.id.tv_AmountAfterDueDate_value));   // the bill and its 242 late surcharge

        click(bill, R.id.cardView_showDetailTab);
        assertEquals("Hide Billing & Payment History", text(bill, R.id.tv_showLoadDetails));
        assertTrue(bill.findViewById(R.id.payment_listView).isShown());
        ListView history = bill.findViewById(R.id.payment_listView);
        // There are thirteen rows: row 0 is the current month and row 12 is the same month a year
        // back, counted as historyMonth does.
        assertEquals(13, history.getCount());
        // Each row reads as a month and two Rs. amounts. The current month's first amount is 0,
        // and its second is the current bill, 2417.
        assertEquals(historyMonth(0) + " Rs.0 Rs.2417", row(history, 0));
        assertEquals(historyMonth(12) + " Rs.2344 Rs.2344", row(history, 12));
        // A second click toggles the history back and hides the detail layout.
        click(bill, R.id.cardView_showDetailTab);
        assertEquals("Show Billing & Payment History", text(bill, R.id.tv_showLoadDetails));
        assertEquals(View.GONE, bill.findViewById(R.id.relayout_detailTab).getVisibility());
    }

    @Test
    public void aPaidBillShowsTheAmountPaidInsteadOfTheDueDate() {
        BillingInfoActivity bill = showBill("24151234567892");

        // On this paid bill the after-due-date slot is relabelled and shows the paid amount
        // without a comma. The net bill keeps its thousands comma.
        assertEquals("Amount Paid", text(bill, R.id.tv_AmountAfterDueDate_text));
        assertEquals(View.GONE, bill.findViewById(R.id.linlayout_dueDate).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.tv_currentamountDue_value).getVisibility());
        assertEquals("156595", text(bill, R.id.tv_AmountAfterDueDate_value));
        assertEquals("156,595", text(bill, R.id.tv_NetBill_value));
    }

    @Test
    public void aBlankLateSurchargeLeavesTheAmountAfterTheDueDateAtTheBill() {
        BillingInfoActivity bill = showBill("01157654321098");   // its server pads the surcharge with a blank

        assertEquals("NADIA PERVAIZ", text(bill, R.id.tv_ConsumerName_value));
        // The two amounts are compared with each other, not with fixed numbers, so the check holds
        // whatever this bill's amount is.
        assertEquals(text(bill, R.id.tv_currentamountDue_value), text(bill, R.id.tv_AmountAfterDueDate_value));
    }

    @Test
    public void theBillRefusesShortForeignAndUnknownReferencesAMissingTokenAndNoNetwork() {
        Ref_BillingInfo search = open(Ref_BillingInfo.class);
        assertEquals("Please Enter Corrent Reference No.", toastAfter(search, R.id.btn_ref_submit, "0115123456789"));
        assertEquals("Sorry this facility is only for MEPCO customers. Thank You!",
                toastAfter(search, R.id.btn_ref_submit, "01121234567890"));
        // No log-in screen has stored the Firebase token: the server refuses the request.
        assertEquals("No data found. Please try again", toastAfter(search, R.id.btn_ref_submit, REF));

        // Once the token is stored, the refusal on the next line comes from the unknown reference
        // 01159999999999 itself.
        landToken();
        assertEquals("No data found. Please try again", toastAfter(search, R.id.btn_ref_submit, "01159999999999"));
        offline(search);
        assertEquals(" Internet Connection Failed\n Turn ON your WiFi or Data Connection",
                toastAfter(search, R.id.btn_ref_submit, REF));
        // None of these attempts started an activity from the search screen.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void showsAndPrintsTheDuplicateBill() {
        Ref_BillingInfo search = open(Ref_BillingInfo.class);
        type(search, R.id.edt_refNo1, REF);
        click(search, R.id.btn_ref_getDuplicateBill);
        DuplicateBillActivity duplicate = (DuplicateBillActivity) next(search);

        WebView page = duplicate.billFragment.webView;
        // The expected URL is the decoded base link, then mepcobill/general/, then the reference.
        // Both the link and the user agent are passed through decode before comparing.
        assertEquals(decode(search.getPITC_DUPLICATEBILL_LINK()) + "mepcobill/general/" + REF, shadowOf(page).getLastLoadedUrl());
        assertEquals(decode(duplicate.billFragment.getLESCO_DUPLICATE_BILL_LINK_AGENT()), page.getSettings().getUserAgentString());

        printsThePage(duplicate);

        click(duplicate, R.id.btn_back);
        assertTrue(next(duplicate) instanceof Ref_BillingInfo);
    }

    @Test
    public void theDuplicateBillIsIndustrialFrom24AndRefusesShortForeignReferencesAndNoNetwork() {
        Ref_BillingInfo search = open(Ref_BillingInfo.class);
        // This button's message is worded differently from the bill button's check in the test
        // above.
        assertEquals("Please Enter Correct Reference No.", toastAfter(search, R.id.btn_ref_getDuplicateBill, "0115123456789"));
        assertEquals("Sorry this facility is only for MEPCO customers. Thank You!",
                toastAfter(search, R.id.btn_ref_getDuplicateBill, "01121234567890"));
        // Keeps the network that was active so it can be restored below.
        NetworkInfo online = goOffline(search);
        assertEquals(" Internet Connection Failed.", toastAfter(search, R.id.btn_ref_getDuplicateBill, REF));
        assertNull(shadowOf(search).getNextStartedActivity());

        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        type(search, R.id.edt_refNo1, "24151234567892");
        click(search, R.id.btn_ref_getDuplicateBill);
        // Back online, a reference starting 24 gets the industrial path instead of the general
        // one. Only the end of the LINK extra is checked.
        assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("LINK").endsWith("mepcobill/industrial/24151234567892"));
    }

    @Test
    public void paysOnlineFromTheBillAndComesBackToTheSameBill() {
        BillingInfoActivity bill = showBill(REF);
        pick(bill, R.id.btn_onlinebillpayment, "Habib Bank Limitted (HBL)");
        OnlinePaymentActivity payment = (OnlinePaymentActivity) next(bill);
        assertEquals(HBL, shadowOf(payment.billFragment.webView).getLastLoadedUrl());

        printsThePage(payment);

        click(payment, R.id.btn_back);
        // Back from payment, the bill screen shows the same consumer and amounts without a new
        // search.
        bill = (BillingInfoActivity) next(payment);
        assertEquals("ALI HASSAN", text(bill, R.id.tv_ConsumerName_value));
        assertEquals("2,659", text(bill, R.id.tv_AmountAfterDueDate_value));

        pick(bill, R.id.btn_onlinebillpayment, "Faysal Bank");
        payment = (OnlinePaymentActivity) next(bill);
        // Leaves through the system back action instead of the back button, and must still land on
        // the bill.
        payment.onBackPressed();
        bill = (BillingInfoActivity) next(payment);
        assertEquals("2,417", text(bill, R.id.tv_currentamountDue_value));
    }

    @Test
    public void theBillsWalletEntriesOpenTheInstalledAppOrItsStorePage() {
        BillingInfoActivity bill = showBill(REF);
        // Only the JazzCash app is installed, so its entry starts that app while EasyPaisa falls
        // back to its Play Store page.
        installApp("com.techlogix.mobilinkcustomer");

        click(bill, R.id.linlayout_jazzCash);
        assertEquals("com.techlogix.mobilinkcustomer", shadowOf(bill).getNextStartedActivity().getComponent().getPackageName());
        click(bill, R.id.linlayout_easyPaisa);
        Intent store = shadowOf(bill).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=pk.com.telenor.phoenix", store.getDataString());

        // Nothing on the phone opens the store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(bill, R.id.linlayout_easyPaisa);
        // With checkActivities(true), starting an intent that nothing resolves throws. The screen
        // reports that with this toast.
        assertEquals("Unable to Connect Try Again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paysTheDuplicateBillOnlineOrByWallet() {
        Ref_BillingInfo search = open(Ref_BillingInfo.class);
        type(search, R.id.edt_refNo1, REF);
        click(search, R.id.btn_ref_getDuplicateBill);
        DuplicateBillActivity duplicate = (DuplicateBillActivity) next(search);
        // Here EasyPaisa is the installed app, the reverse of the bill test, so JazzCash is the
        // one that opens the store.
        installApp("pk.com.telenor.phoenix");

        click(duplicate, R.id.linlayout_easyPaisa);
        assertEquals("pk.com.telenor.phoenix", shadowOf(duplicate).getNextStartedActivity().getComponent().getPackageName());
        click(duplicate, R.id.linlayout_jazzCash);
        assertEquals("https://play.google.com/store/apps/details?id=com.techlogix.mobilinkcustomer",
                shadowOf(duplicate).getNextStartedActivity().getDataString());

        pick(duplicate, R.id.btn_onlinebillpayment, "Habib Bank Limitted (HBL)");
        OnlinePaymentFromDuplicateAct payment = (OnlinePaymentFromDuplicateAct) next(duplicate);
        assertEquals(HBL, shadowOf(payment.billFragment.webView).getLastLoadedUrl());
        printsThePage(payment);
    }

    /** The Firebase token lands as the app stores it: the log-in screen's listener writes it on opening. */
    private static void landToken() {
        LoginActivity1 login = open(LoginActivity1.class);
        // Waits until the TOKEN preferences hold a non-null "token" string.
        waitFor("the Firebase token", () -> login.getSharedPreferences("TOKEN", 0).getString("token", null) != null);
    }

    private static BillingInfoActivity showBill(String ref) {
        landToken();
        Ref_BillingInfo search = open(Ref_BillingInfo.class);
        type(search, R.id.edt_refNo1, ref);
        click(search, R.id.btn_ref_submit);
        // The cast fails with ClassCastException if the lookup starts anything other than the bill
        // screen.
        return (BillingInfoActivity) next(search);
    }

    /** Types the reference, clicks and returns the toast shown (after the bill request when one is made). */
    private static String toastAfter(Activity screen, int button, String ref) {
        type(screen, R.id.edt_refNo1, ref);
        return toastOf(screen, button);
    }

    /** Turns the network off and returns what was active. */
    private static NetworkInfo goOffline(Activity screen) {
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // Setting null makes getActiveNetworkInfo report no network. The returned value lets a
        // caller switch it back on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return active;
    }

    /** Clicks Print: the page goes to the system's PrintManager, which under Robolectric has no print service
     *  and only logs that it has none. */
    private static void printsThePage(Activity screen) {
        // Counts against the current size, because earlier prints in the same test leave their own
        // log lines.
        int before = ShadowLog.getLogsForTag("PrintManager").size();
        click(screen, R.id.tv_printBill);
        assertEquals(before + 1, ShadowLog.getLogsForTag("PrintManager").size());
    }

    private static void installApp(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity is registered under the package name plus ".Main". The tests check only its
        // package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        // The MAIN and LAUNCHER filter makes a launch intent for the package resolve to this
        // activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    private static String historyMonth(int row) {
        // Steps back the given number of months from now. Locale.ENGLISH fixes the month
        // abbreviation whatever the default locale, and upper-casing matches the list's capitals.
        return YearMonth.now().minusMonths(row).format(DateTimeFormatter.ofPattern("MMM-yy", Locale.ENGLISH)).toUpperCase(Locale.ROOT);
    }

    private static String row(ListView list, int position) {
        // Each row is taken to be a ViewGroup whose direct children are all TextViews. Their texts
        // are joined by single spaces.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.append(i == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    private static String decode(String base64) {
        // new String(bytes) decodes with the platform's default charset.
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }
}
