/*
 * Robolectric screen tests for the CNIC registration screen, driven through the ScreenTest
 * helpers. Each test types a reference number and presses Next to load the owner's details in the
 * background. It then fills in or copies the occupant fields and submits. Results are read from
 * toasts, from view visibility and from which activity starts next. The screen is reached from the
 * dashboard tile, from the log-in screen's link, or opened directly with a Prev_Activity_Flag
 * extra, and a successful submit returns to the screen it came from.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CNICRegistrationActivityTest extends ScreenTest {

    @Test
    public void registersTheOccupantFromTheDashboardAndReturnsThere() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        click(dashboard, R.id.btn_cnic_registration);
        Activity cnic = next(dashboard);
        type(cnic, R.id.auc_RefNo, "03151234567891");
        click(cnic, R.id.btn_Next);
        // The owner lookup runs in the background, and the submit button only becomes visible once
        // its answer has arrived; asserting before that would read empty fields.
        waitFor("the owner's details", () -> cnic.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals("BILAL AHMED", text(cnic, R.id.auc_OwnerName));
        assertEquals("3520233344455", text(cnic, R.id.auc_OwnerCNIC));
        assertEquals("03334445566", text(cnic, R.id.auc_OwnerMobileNo));
        // A null key listener means the owner's CNIC field cannot be edited, not just that it is
        // pre-filled.
        assertNull(((TextView) cnic.findViewById(R.id.auc_OwnerCNIC)).getKeyListener());

        // Ticking the same-as-above box copies all three owner fields into the matching occupant
        // fields.
        click(cnic, R.id.checkBox_SameAsAbove);
        assertEquals("BILAL AHMED", text(cnic, R.id.auc_OccupantName));
        assertEquals("3520233344455", text(cnic, R.id.auc_OccupantCNIC));
        assertEquals("03334445566", text(cnic, R.id.auc_OccupantMobileNo));
        click(cnic, R.id.btn_submit);
        // Submit finishes the screen on success; waiting on isFinishing lets the toast and the
        // next activity be checked.
        waitFor("the registration", cnic::isFinishing);
        assertEquals("CNIC registered successfully", ShadowToast.getTextOfLatestToast());
        // Opened from the dashboard, the screen goes back to the dashboard and not to the log-in
        // screen.
        assertEquals(DashboardActivity.class, next(cnic).getClass());
    }

    @Test
    public void asksForAFullReferenceAndTheOccupantsNameCnicAndMobile() {
        Activity cnic = open(CNICRegistrationActivity.class, new Intent().putExtra("Prev_Activity_Flag", "Login"));
        // Thirteen digits, one short of a full fourteen-digit reference, is refused before any
        // lookup.
        type(cnic, R.id.auc_RefNo, "0115123456789");
        assertEquals("Please enter correct reference no.", toastOf(cnic, R.id.btn_Next));

        showForm(cnic, "01151234567890");
        type(cnic, R.id.auc_OccupantCNIC, "");
        // The submit checks run in a fixed order: name, CNIC, mobile, then the CNIC's format. Each
        // field is filled only after its message is seen, so every later message proves that the
        // earlier fields passed.
        assertEquals("First Enter Name", toastOf(cnic, R.id.btn_submit));
        type(cnic, R.id.auc_OccupantName, "USMAN ALI");
        assertEquals("First Enter CNIC No.", toastOf(cnic, R.id.btn_submit));
        // Twelve digits passes the empty check, but its format is only refused once the mobile
        // number is also given.
        type(cnic, R.id.auc_OccupantCNIC, "352021234567");
        assertEquals("First Enter Mobile No.", toastOf(cnic, R.id.btn_submit));
        type(cnic, R.id.auc_OccupantMobileNo, "03007654321");
        assertEquals("First Enter Correct CNIC No.", toastOf(cnic, R.id.btn_submit));
        // None of the refused submits closes the screen.
        assertFalse(cnic.isFinishing());
    }

    @Test
    public void saysWhenTheReferenceIsUnknownTheCnicIsTakenOrTheNetworkIsOff() {
        Activity unknown = open(CNICRegistrationActivity.class, new Intent().putExtra("Prev_Activity_Flag", "Login"));
        type(unknown, R.id.auc_RefNo, "99991234567890");
        assertEquals("Data not available at this time. Please try again", toastOf(unknown, R.id.btn_Next));

        // The first registration against this reference succeeds and, because the screen was
        // opened from the log-in link, goes back to LoginActivity1. Repeating the same occupant
        // then hits the duplicate rule, and the screen stays open.
        Activity first = registerOccupant("05111234567893", "HINA KHAN", "3630211112222", "03451112222");
        assertEquals("CNIC registered successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity1.class, next(first).getClass());
        Activity again = registerOccupant("05111234567893", "HINA KHAN", "3630211112222", "03451112222");
        assertEquals("This CNIC is already registered against this reference number", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // Both buttons check the network before anything else, so Next and submit give the same
        // toast.
        offline(again);
        assertEquals("First Turn On Internet Connection", toastOf(again, R.id.btn_submit));
        assertEquals("First Turn On Internet Connection", toastOf(again, R.id.btn_Next));
    }

    @Test
    public void asksAboutTheWholeReferenceTyped() {
        Activity cnic = open(CNICRegistrationActivity.class, new Intent().putExtra("Prev_Activity_Flag", "Login"));
        // The trailing space and letter are not trimmed away: the whole text is looked up, the
        // lookup fails and the form stays hidden.
        type(cnic, R.id.auc_RefNo, "03151234567891 U");
        assertEquals("Data not available at this time. Please try again", toastOf(cnic, R.id.btn_Next));
        assertEquals(View.GONE, cnic.findViewById(R.id.btn_submit).getVisibility());
    }

    /**
     * Leaves the screen with the owner's details loaded; callers rely on the submit button being
     * visible when it returns.
     */
    private static void showForm(Activity cnic, String refNo) {
        type(cnic, R.id.auc_RefNo, refNo);
        click(cnic, R.id.btn_Next);
        waitFor("the owner's details", () -> cnic.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
    }

    /** Opens the screen from the log-in screen's link, fills in the occupant and submits; the toast tells the answer. */
    private static Activity registerOccupant(String refNo, String name, String cnicNo, String mobile) {
        LoginActivity1 login = open(LoginActivity1.class);
        click(login, R.id.register_cnic);
        Activity cnic = next(login);
        showForm(cnic, refNo);
        type(cnic, R.id.auc_OccupantName, name);
        type(cnic, R.id.auc_OccupantCNIC, cnicNo);
        type(cnic, R.id.auc_OccupantMobileNo, mobile);
        // Callers read the toast afterwards through ShadowToast, and use the returned screen to
        // check whether it finished.
        toastOf(cnic, R.id.btn_submit);
        return cnic;
    }

    /** Clicks the button and returns the toast it leads to, waiting for one that a background task shows. */
}
