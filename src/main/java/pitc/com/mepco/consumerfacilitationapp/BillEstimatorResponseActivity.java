/*
 * Shows a bill estimate that arrives entirely as intent extras. Off-peak and peak units and the
 * total fill text views, and twelve charge values are paired by index with fixed labels into
 * BillingRecord rows of a TrackingAdapter list. The back key asks for confirmation before
 * returning to BillEstimatorActivity, while the back and home buttons leave at once.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.TrackingAdapter;
import app.billing.BillingRecord;

public class BillEstimatorResponseActivity extends AppCompatActivity {

    TrackingAdapter billAdapter;
    private ListView resultList;
    private TextView peakUnitsView;
    private TextView offPeakView;
    private TextView totalBillView;
    BillingRecord lastRow;

    private ImageView homeButton, backButton;

    /**
     * Parallel arrays: values[j] is the amount for labels[j], so both must keep the same order and
     * length.
     */
    private String[] values = new String[12];
    private String[] labels = new String[12];

    @Override
    public void onBackPressed() {
        // Choosing "no" just closes the dialog; only "yes" restarts the estimator screen and
        // finishes this one.
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Really want to leave?")
                .setMessage("Are you sure you want to go back?").setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BillEstimatorResponseActivity.this, BillEstimatorActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bill_estimator_response);

        homeButton = findViewById(R.id.btn_home2);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BillEstimatorResponseActivity.this, DashboardActivity.class);
                // finish() only marks the activity to close, so the startActivity after it still
                // runs.
                finish();
                startActivity(intent);
            }
        });

        backButton = findViewById(R.id.btn_back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BillEstimatorResponseActivity.this, BillEstimatorActivity.class);
                finish();
                startActivity(intent);
            }
        });

        totalBillView = findViewById(R.id.tv_Total_Bill);
        labels[0] = "Cost of electricity";
        labels[1] = "TR-Surcharge";
        labels[2] = "FC-Surcharge";
        labels[3] = "Electricity Duty";
        labels[4] = "PTV Fee";
        labels[5] = "Meter Rent";
        labels[6] = "Service Rent";
        labels[7] = "GST";
        labels[8] = "ETAX";
        labels[9] = "FTAX";
        labels[10] = "AQTA";
        labels[11] = "NJ-Surcharge";

        offPeakView = findViewById(R.id.tv_offPeak_Value);
        // Each extra read with trim() must be present, as getString gives null for a missing key
        // and trim would then throw.
        offPeakView.setText(getIntent().getExtras().getString("Off_Peak_units").trim());

        peakUnitsView = findViewById(R.id.tv_Peak_Value);

        // An empty or all-space peak value is shown as "0"; e.g. "  " trims to "" and displays
        // "0".
        if(getIntent().getExtras().getString("Peak_Units").trim().equals(""))
            peakUnitsView.setText("0");
        else
            peakUnitsView.setText(getIntent().getExtras().getString("Peak_Units").trim());

        values[0] = getIntent().getExtras().getString("CostOfElectrictiy").trim();
        values[1] = getIntent().getExtras().getString("TR_Surcharge").trim();
        values[2] = getIntent().getExtras().getString("FC_Surcharge").trim();
        values[3] = getIntent().getExtras().getString("Elec_Duty").trim();
        values[4] = getIntent().getExtras().getString("PTV_Fee").trim();
        values[5] = getIntent().getExtras().getString("Meter_Rent").trim();
        values[6] = getIntent().getExtras().getString("Service_Rent").trim();
        values[7] = getIntent().getExtras().getString("GST").trim();
        values[8] = getIntent().getExtras().getString("ETAX").trim();
        values[9] = getIntent().getExtras().getString("FTAX").trim();
        values[10] = getIntent().getExtras().getString("AQTA").trim();
        values[11] = getIntent().getExtras().getString("NJ_Surcharge").trim();

        // The total is shown as received, without trimming.
        totalBillView.setText(getIntent().getExtras().getString("Total_Bill"));

        resultList = findViewById(R.id.BillEstimatorResponse_listView);
        resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        billAdapter = new TrackingAdapter(getApplication(), R.layout.calculator_row_layout);
        // With notify-on-change on, each add below refreshes the list.
        billAdapter.setNotifyOnChange(true);
        resultList.setAdapter(billAdapter);

        // Adds twelve rows in label order, from "Cost of electricity" to "NJ-Surcharge".
        for (int j = 0; j < labels.length; j++) {
            lastRow = new BillingRecord(labels[j], values[j]);
            billAdapter.add(lastRow);
        }
    }
}
