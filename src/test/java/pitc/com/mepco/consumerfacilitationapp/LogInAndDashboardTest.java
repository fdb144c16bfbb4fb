/*
 * Robolectric tests for log-in, keep-me-logged-in and sign-out, and for the dashboard's banner
 * slider, call and text buttons, tiles and drawer. They also cover the register and
 * forgot-password web pages. The log-in screen is started as the launcher starts it. A kept log-in
 * makes it finish and hand over to the dashboard, and signing out or choosing logout undoes that.
 * The update check reads a published version from a JSON file named by the firebase.database.file
 * system property; one test writes a copy with a higher version and restores the property
 * afterwards.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.billing.HostUrlWebFragment;

/** Issue 5: log in and out, the Dashboard home and its drawer, register and forgot-password pages. */
public class LogInAndDashboardTest extends ScreenTest {

    /**
     * The store page for this app's package; the update prompts and the share text must both point
     * to it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=pitc.com.mepco.consumerfacilitationapp";

    @Test
    public void logInOpensTheDashboardWithTheUsersNameAndCnic() {
        LoginActivity1 login = launch();
        // Passing false leaves the keep-me-logged-in box unticked.
        DashboardActivity dashboard = logIn(login, false);

        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // A successful log-in finishes the log-in screen.
        assertTrue(login.isFinishing());
        assertEquals("Welcome! ALI HASSAN", text(dashboard, R.id.subTitle));
        assertEquals("3520212345671", text(dashboard, R.id.tv_cnic));
        // Log-in stores the user's reference and mobile under USER_ID, where other screens read
        // them to pre-fill forms.
        assertEquals("01151234567890", dashboard.getSharedPreferences("USER_ID", 0).getString("RefNo", null));
        assertEquals("03001234567", dashboard.getSharedPreferences("USER_ID", 0).getString("Mobile", null));
    }

    @Test
    public void keepMeLoggedInSkipsTheLogInScreenUntilSignOut() {
        logIn(launch(), true);

        // With the box ticked, a fresh launch finishes at once and opens the dashboard.
        LoginActivity1 nextStart = launch();
        assertTrue(nextStart.isFinishing());
        DashboardActivity again = (DashboardActivity) next(nextStart);
        assertEquals("Welcome! ALI HASSAN", text(again, R.id.subTitle));

        click(again, R.id.tv_signOut);
        assertTrue(next(again) instanceof LoginActivity1);
        LoginActivity1 afterSignOut = launch();
        // After sign-out, the log-in screen stays open, starts nothing and still shows the last
        // CNIC.
        assertFalse(afterSignOut.isFinishing());
        assertNull(shadowOf(afterSignOut).getNextStartedActivity());
        assertEquals("3520212345671", text(afterSignOut, R.id.email));
    }

    @Test
    public void registerOpensThePortalPageAndHomeAndBackReturnToLogIn() {
        LoginActivity1 login = launch();
        click(login, R.id.register);
        CNIC_Reg_Activity register = (CNIC_Reg_Activity) next(login);
        // The register page is told it came from log-in, and both home and back lead to the log-in
        // screen.
        assertEquals("Login", register.getIntent().getStringExtra("Prev_Activity_Flag"));
        // The page's URL is read from the web view inside the fragment placed in this container.
        assertEquals("https://mnr.consumer-portal.example/", shadowOf(webPage(register, R.id.fragment_container9)).getLastLoadedUrl());

        click(register, R.id.btn_home);
        assertTrue(next(register) instanceof LoginActivity1);

        click(login, R.id.register);
        CNIC_Reg_Activity again = (CNIC_Reg_Activity) next(login);
        again.onBackPressed();
        assertTrue(next(again) instanceof LoginActivity1);
    }

    @Test
    public void forgotPasswordOpensThePortalPageAndBackReturnsToLogIn() {
        LoginActivity1 login = launch();
        click(login, R.id.tv_forgotPassword);
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) next(login);
        // Unlike register, forgot-password finishes the log-in screen, so leaving it starts a new
        // log-in screen.
        assertTrue(login.isFinishing());
        assertEquals("https://portal.example/forgot_password.php", shadowOf(webPage(forgot, R.id.fragment_container)).getLastLoadedUrl());

        click(forgot, R.id.btn_back);
        assertTrue(next(forgot) instanceof LoginActivity1);
    }

    @Test
    public void dashboardCyclesTheFiveBannersAndItsButtonsOpenWhatTheyName() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        // The slider's first child is its ViewPager, and the current page index is read from it.
        ViewPager pager = (ViewPager) ((SliderView) dashboard.findViewById(R.id.slider)).getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());
        for (int turn = 1; turn <= 5; turn++) {
            // Each turn waits until every page shows its image and then lets three seconds pass,
            // after which the slider must have moved one page on. Turn 5 expects page 0, because 5
            // % 5 is 0.
            waitFor("the banners to show", () -> bannersShown(pager));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(turn % 5, pager.getCurrentItem());
        }

        click(dashboard, R.id.action1);
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:118", dial.getDataString());
        click(dashboard, R.id.action2);
        Intent sms = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:8118", sms.getDataString());

        // Each row pairs a tile id with the activity it must start; several tile names do not
        // match the screens they open.
        Object[][] tiles = {
                {R.id.btn_loadManagement1, Ref_LoadSheddingInfo.class},
                {R.id.btn_billingInfo1, Ref_BillingInfo.class},
                {R.id.btn_duplicateBill, Ref_BillingInfo.class},
                {R.id.btn_bill_estimator1, AMR_InputReferenceNo.class},
                {R.id.btn_complaints1, ComplainantInfoActivity.class},
                {R.id.btn_newConnection1, TrackComplaintAct.class},
                {R.id.btn_report_theft1, ElectricityConnectionActivity.class},
                {R.id.btn_TrackENC, TrackENCApplicationActivity.class},
                {R.id.btn_cnic_registration, CNICRegistrationActivity.class},
                {R.id.btn__taxcertficate, TaxCertificateActivity.class},
                {R.id.btn_applychnageNameTariffLoad, ApplyChangeOfNameTariffLoadActivity.class},
                {R.id.tv_intro, DashboardActivity.class},
        };
        for (Object[] tile : tiles) {
            click(dashboard, (Integer) tile[0]);
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            // Only the target class name is compared; the started intent is not run.
            assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            if (tile[1] == CNICRegistrationActivity.class) {
                // The CNIC tile tells the registration screen it came from the dashboard, so a
                // successful registration returns there.
                assertEquals("Dashboard", opened.getStringExtra("Prev_Activity_Flag"));
            }
        }
        // By the end, opening the tiles has finished the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void drawerChecksForUpdatesAndOpensCreditsInformationMailPrivacyShareAndLogout() {
        DashboardActivity dashboard = logIn(launch(), true);

        // With the default published-version file, the update check answers with a no-update
        // dialog.
        choose(dashboard, R.id.nav_camera);
        AlertDialog noUpdate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noUpdate.isShowing());
        assertEquals("No update available", shadowOf(noUpdate).getTitle().toString());

        choose(dashboard, R.id.nav_gallery);
        TeamCreditActivity credits = (TeamCreditActivity) next(dashboard);
        click(credits, R.id.btn_back);
        // Back from each drawer screen starts a new dashboard, so the variable is replaced every
        // time.
        dashboard = (DashboardActivity) next(credits);

        choose(dashboard, R.id.nav_slideshow);
        InformationActivity information = (InformationActivity) next(dashboard);
        click(information, R.id.tv_contactUs);
        ContactUsActivity contact = (ContactUsActivity) next(information);
        click(contact, R.id.tv_email);
        Intent mail = chosen(contact);
        // The mail goes through a chooser; its scheme and address are joined back from the data
        // URI for the comparison.
        assertEquals("mailto:support@brightline.example", mail.getScheme() + ":" + mail.getData().getSchemeSpecificPart());
        assertEquals("BRIGHTLINE Mobile Application", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        contact.onBackPressed();
        information = (InformationActivity) next(contact);
        click(information, R.id.btn_back);
        dashboard = (DashboardActivity) next(information);

        choose(dashboard, R.id.nav_manage);
        PrivacyPolicyActivity privacy = (PrivacyPolicyActivity) next(dashboard);
        click(privacy, R.id.btn_back);
        dashboard = (DashboardActivity) next(privacy);

        choose(dashboard, R.id.nav_feedback);
        Intent feedback = chosen(dashboard);
        assertEquals("mailto:support@helpdesk.example", feedback.getScheme() + ":" + feedback.getData().getSchemeSpecificPart());
        assertEquals("GRIDCARE Mobile Application", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        choose(dashboard, R.id.nav_share);
        Intent share = chosen(dashboard);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));

        choose(dashboard, R.id.logout);
        assertTrue(next(dashboard) instanceof LoginActivity1);
        // A fresh launch after logout starts nothing, which shows that the kept log-in was
        // cleared.
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void theFirstUpdateCheckAnswersOnceThePublishedVersionArrives() {
        DashboardActivity dashboard = open(DashboardActivity.class);

        // On a dashboard opened directly, the first check still waits for the published version
        // and only then answers.
        choose(dashboard, R.id.nav_camera);
        AlertDialog noUpdate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(noUpdate);
        assertTrue(noUpdate.isShowing());
        assertEquals("No update available", shadowOf(noUpdate).getTitle().toString());
    }

    @Test
    public void wrongPasswordAndNoNetworkKeepTheUserOnTheLogInScreen() {
        LoginActivity1 login = launch();
        type(login, R.id.email, "3520212345671");
        type(login, R.id.password, "Wrong@1234");
        click(login, R.id.login);
        // The refusal comes from a background request, so the test waits for its toast.
        waitFor("the refusal", () -> "Invalid CNIC or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        offline(login);
        type(login, R.id.password, "Test@1234");
        click(login, R.id.login);
        // Offline, log-in checks the network before sending anything and starts no screen.
        assertEquals("Please first turn on internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A launch while offline shows its own message as soon as it starts.
        launch();
        assertEquals("Please Turn On Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineDashboardTilesAndUpdateCheckToastAndStay() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        offline(dashboard);
        // Each tile checks the network itself and words its toast differently; the tiles and the
        // toasts pair up by index.
        int[] tiles = {R.id.btn_cnic_registration, R.id.btn_report_theft1, R.id.btn_newConnection1,
                R.id.btn_loadManagement1, R.id.btn_complaints1};
        String[] toasts = {"Please first turn on internet connection", "Internet connection failed. Please try again.",
                "Please first turn On your internet connection.", "Please first turn On your internet connection.",
                "Please first turn On your internet connection."};
        for (int i = 0; i < tiles.length; i++) {
            click(dashboard, tiles[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        choose(dashboard, R.id.nav_camera);
        assertEquals("Please Turn On Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void aHigherPublishedVersionOpensTheStorePage() throws Exception {
        // Reads the published-version file named by the property, or stubs/firebase.json when the
        // property is unset, and writes a copy with app_version set to 2.0.
        JSONObject published = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("firebase.database.file", "stubs/firebase.json"))), StandardCharsets.UTF_8));
        File higher = File.createTempFile("firebase", ".json");
        Files.write(higher.toPath(), published.put("app_version", 2.0).toString().getBytes(StandardCharsets.UTF_8));
        String before = System.getProperty("firebase.database.file");
        // Pointing the property at the copy makes the app read the higher version.
        System.setProperty("firebase.database.file", higher.getPath());
        try {
            LoginActivity1 first = launch();
            // The version arrives in the background and is saved as NewVersion under TOKEN; once
            // it is there, the store page must already have been started.
            waitFor("the published version", () -> "2.0".equals(first.getSharedPreferences("TOKEN", 0).getString("NewVersion", null)));
            assertEquals(STORE_PAGE, shadowOf(first).getNextStartedActivity().getDataString());
            // The store page is started only once per launch.
            assertNull(shadowOf(first).getNextStartedActivity());

            // A later launch opens the store page at once, and so does the drawer's update check.
            assertEquals(STORE_PAGE, shadowOf(launch()).getNextStartedActivity().getDataString());
            DashboardActivity dashboard = open(DashboardActivity.class);
            choose(dashboard, R.id.nav_camera);
            Intent store = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(STORE_PAGE, store.getDataString());
        } finally {
            // Restoring the previous value, or clearing the property if it was unset, keeps later
            // tests on the original file.
            if (before == null) {
                System.clearProperty("firebase.database.file");
            } else {
                System.setProperty("firebase.database.file", before);
            }
            higher.delete();
        }
    }

    /** A new log-in screen, started as the launcher starts it. */
    private static LoginActivity1 launch() {
        return open(LoginActivity1.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Logs in with the test account and returns the dashboard that log-in starts; the cast fails
     * if the credentials are refused.
     */
    private static DashboardActivity logIn(LoginActivity1 login, boolean keep) {
        type(login, R.id.email, "3520212345671");
        type(login, R.id.password, "Test@1234");
        if (keep) {
            click(login, R.id.KeepLog_checkbox);
        }
        click(login, R.id.login);
        return (DashboardActivity) next(login);
    }

    /** Opens the drawer with the menu button and taps the item. */
    private static void choose(DashboardActivity dashboard, int item) {
        click(dashboard, R.id.img_menu);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The intent inside the chooser the screen started. */
    private static Intent chosen(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static WebView webPage(AppCompatActivity screen, int container) {
        // The web view comes from the fragment in the given container, so callers can check the
        // URL it loaded.
        return ((HostUrlWebFragment) screen.getSupportFragmentManager().findFragmentById(container)).webView;
    }

    /**
     * True only when the pager has children and every child already shows an image; an empty pager
     * counts as not shown.
     */
    private static boolean bannersShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }
}
