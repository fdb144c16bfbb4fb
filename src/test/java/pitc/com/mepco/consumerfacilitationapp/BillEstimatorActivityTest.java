/*
 * Drives the bill estimator form in three ways. First, a domestic single phase estimate reached
 * from MainActivity, checked by its units, its total and its first eleven charge rows. Second, the
 * order of validation toasts as the type, the phase and each type's fields are filled in. Third,
 * the toast shown when the server's answer holds no estimate. Rows are read through the list
 * adapter, not from what is on screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillEstimatorActivityTest extends ScreenTest {

    @Test
    public void listsEachChargeAndTheTotalFromTheOlderHome() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.btn_bill_estimator);
        Activity estimator = next(home);
        pick(estimator, R.id.spinner_connection_type, "A1(01)   - DOMESTIC");
        pick(estimator, R.id.spinner_meterphase, "SINGLE PHASE");
        type(estimator, R.id.ed_offPeak_Units, "160");
        ((Spinner) estimator.findViewById(R.id.spinner_TVSets)).setSelection(1);
        click(estimator, R.id.btn_calculate);

        Activity estimate = next(estimator);
        assertEquals(BillEstimatorResponseActivity.class, estimate.getClass());
        assertEquals("160", text(estimate, R.id.tv_offPeak_Value));
        assertEquals("0", text(estimate, R.id.tv_Peak_Value));
        assertEquals("2093", text(estimate, R.id.tv_Total_Bill));
        // Only the first eleven rows are compared, and the list may hold more. These eleven add up
        // to 2077, against the 2093 total checked above.
        assertEquals(Arrays.asList("Cost of electricity 1378", "TR-Surcharge 0", "FC-Surcharge 69", "Electricity Duty 21",
                "PTV Fee 70", "Meter Rent 0", "Service Rent 0", "GST 291", "ETAX 0", "FTAX 0", "AQTA 248"),
                rows(estimate).subList(0, 11));
    }

    @Test
    public void asksForTheTypePhaseAndFieldsEachTypeNeeds() {
        Activity estimator = open(BillEstimatorActivity.class);
        assertEquals("Please first select connection type", toastOf(estimator, R.id.btn_calculate));
        pick(estimator, R.id.spinner_connection_type, "A1(01)   - DOMESTIC");
        assertEquals("Please first select meter phase", toastOf(estimator, R.id.btn_calculate));
        pick(estimator, R.id.spinner_meterphase, "THREE PHASE");
        assertEquals("Please fill all fields", toastOf(estimator, R.id.btn_calculate));

        pick(estimator, R.id.spinner_connection_type, "A2C(06)T - COMMERCIAL");
        // Changing the connection type keeps the meter phase already chosen.
        assertEquals("THREE PHASE", text(estimator, R.id.spinner_meterphase));
        type(estimator, R.id.ed_offPeak_Units, "900");
        type(estimator, R.id.ed_Load_In_KWH, "12");
        // The commercial A2C type also needs peak units. With off-peak units and load filled, the
        // message changes to "Please first fill all fields".
        assertEquals("Please first fill all fields", toastOf(estimator, R.id.btn_calculate));

        type(estimator, R.id.ed_Peak_Units, "300");
        // Every field is now filled, so the network check is the only one left to fail.
        offline(estimator);
        assertEquals("Internet Connection Failed", toastOf(estimator, R.id.btn_calculate));
    }

    @Test
    public void saysWhenTheServerGivesNoEstimate() {
        Activity estimator = open(BillEstimatorActivity.class);
        pick(estimator, R.id.spinner_connection_type, "A2B(05)  - COMMERCIAL");
        type(estimator, R.id.ed_offPeak_Units, "900");
        // A lone dot as the load gets past the field checks. The lines after show that the waiting
        // dialog is dismissed and the screen stays open after the empty answer.
        type(estimator, R.id.ed_Load_In_KWH, ".");
        assertEquals("Sorry! Something went wrong. Please try again.", toastOf(estimator, R.id.btn_calculate));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(estimator.isFinishing());
    }

    /** Each row of the estimate as "label value", as the list draws it. */
    private static List<String> rows(Activity estimate) {
        // Each row is built fresh with getView and no recycled view, so rows below the visible
        // area are included too. A title and its value are joined by one space.
        ListView list = estimate.findViewById(R.id.BillEstimatorResponse_listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_title_value)).getText());
        }
        return rows;
    }
}
