/*
 * Collects meter-reading inputs for a bill estimate, posts them as a URL-encoded form to a server,
 * and opens the result screen with the returned charges. onCreate reads the TARIFF and PHASE
 * extras, shows only the input rows that tariff needs, and wires up the calculate, home and back
 * buttons. The calculate handler copies the fields into the activity's string fields, checks the
 * ones the tariff requires, checks the connection, and then starts SubmitBillTask. The task shares
 * those same fields with the activity: doInBackground rewrites them from its parameters and builds
 * the request from them, and onPostExecute parses the JSON reply and forwards both charges and
 * inputs to BillEstimatorResponseActivity.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the TV-set spinner's selection listener, but both callbacks are empty; the
 * chosen count is read from the spinner only when calculate is pressed.
 */
public class BillEstimator_SubmitActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private TextView titleText;
    private TextView offPeakUnitsText;
    private TextView meterRentText;
    private TextView serviceRentText;
    private TextView loadInKwhText;
    private TextView peakUnitsText;
    private TextView noTvSetsText;

    private EditText offPeakUnitsField;
    private EditText peakUnitsField;
    private EditText meterRentField;
    private EditText serviceRentField;
    private EditText loadInKwhField;

    private LinearLayout loadInKwhLayout;
    private LinearLayout peakUnitsLayout;

    private Spinner tvSetsSpinner;
    private CheckBox edExemptCheck, gstExemptCheck;
    private View firstDivider, secondDivider;

    private Button calculateButton, homeButton, backButton;

    /**
     * These start as empty strings so that a tariff which never reads peak units or load still
     * sends an empty value; URLEncoder.encode would throw NullPointerException on a null.
     */
    private String offPeakUnits = "", peakUnits = "";
    private String loadInKwh = "", meterRent = "";
    private String serviceRent = "", gstExempt = "";
    private String edExempt = "", tvSets = "";
    /**
     * Set once in onCreate from the launching intent; tariff is compared against the codes "1",
     * "3", "4", "5" and "6", and both travel to the task as its first and last parameters.
     */
    private String tariff, phase;

    /**
     * serverUrl is assigned in doInBackground, while progressDialog is recreated in each task's
     * onPreExecute and dismissed in its onPostExecute.
     */
    URL serverUrl = null;
    AlertDialog.Builder alertBuilder;
    ProgressDialog progressDialog;

    /**
     * Lets super finish this screen, then starts a fresh BillEstimatorActivity instead of relying
     * on the back stack, which matches what the back button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(BillEstimator_SubmitActivity.this, BillEstimatorActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_estimator__submit);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarbillestimator2);

        // The custom title view sits inside the support Toolbar; clearing the Toolbar's content
        // insets and padding lets the custom layout span the full bar width.
        Toolbar toolbar = (Toolbar) supportActionBar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);

        toolbar.getContentInsetEnd();

        toolbar.setPadding(0, 0, 0, 0);

        firstDivider = (View) findViewById(R.id.view2);
        secondDivider = (View) findViewById(R.id.view3);

        titleText = (TextView) findViewById(R.id.tv_title);
        offPeakUnitsText = (TextView) findViewById(R.id.tv_offPeak_units);
        meterRentText = (TextView) findViewById(R.id.tv_meter_rent);
        serviceRentText = (TextView) findViewById(R.id.tv_service_rent);
        noTvSetsText = (TextView) findViewById(R.id.tv_noTVsets);
        peakUnitsText = (TextView) findViewById(R.id.tv_peak_units);
        loadInKwhText = (TextView) findViewById(R.id.tv_loadInKWH);

        homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillEstimator_SubmitActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillEstimator_SubmitActivity.this, BillEstimatorActivity.class);
                startActivity(intent);
                finish();
            }
        });

        loadInKwhLayout = (LinearLayout) findViewById(R.id.linLayout_LoadInKWH);
        peakUnitsLayout = (LinearLayout) findViewById(R.id.linLayout_PeakUnits);

        // Both extras are required: if the intent has no extras, or either key is missing, the
        // trim calls throw NullPointerException. Trimming matters because the later equals checks
        // compare exact strings such as "3".
        Bundle bundle = getIntent().getExtras();
        tariff = bundle.getString("TARIFF");
        tariff = tariff.trim();

        Log.w("ZafarTariff", tariff);

        phase = bundle.getString("PHASE");
        phase = phase.trim();

        Log.w("ZafarPhase", phase);

        // Only tariffs "3", "5" and "6" change the layout by making the peak-units row, the load
        // row and their dividers visible, so every other tariff shows just the base fields. For
        // example, tariff "6" relabels off-peak units and shows both extra rows and both dividers.
        if (tariff.equals("3")) {

            offPeakUnitsText.setText("Units (Off Peak)");
            peakUnitsLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        }
        else
        if (tariff.equals("5")) {

            loadInKwhLayout.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
        }
        else
        if (tariff.equals("6")) {

            offPeakUnitsText.setText("Units (Off Peak)");
            loadInKwhLayout.setVisibility(View.VISIBLE);
            peakUnitsLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
        }

        calculateButton = (Button) findViewById(R.id.btn_calculate);
        loadInKwhField = (EditText) findViewById(R.id.ed_Load_In_KWH);
        offPeakUnitsField = (EditText) findViewById(R.id.ed_offPeak_Units);
        peakUnitsField = (EditText) findViewById(R.id.ed_Peak_Units);
        meterRentField = (EditText) findViewById(R.id.ed_meter_rent);
        serviceRentField = (EditText) findViewById(R.id.ed_service_rent);
        edExemptCheck = (CheckBox) findViewById(R.id.Ch_ED_Exempt);
        gstExemptCheck = (CheckBox) findViewById(R.id.Ch_GST_Exempt);

        // Runs on the UI thread each time calculate is pressed. Off-peak units, meter rent,
        // service rent, TV sets and both exemption flags are read for every tariff, while peak
        // units and load are read only by the branches whose rows onCreate made visible.
        calculateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                offPeakUnits = offPeakUnitsField.getText().toString().trim();
                meterRent = meterRentField.getText().toString().trim();
                serviceRent = serviceRentField.getText().toString().trim();
                // tvSetsSpinner is only assigned further down in onCreate, which works because
                // this line runs on a later click; by then the spinner always holds one of seven
                // items, e.g. "03".
                tvSets = tvSetsSpinner.getSelectedItem().toString().trim();

                // Each exemption is sent as "1" when its box is ticked and "0" otherwise.
                if (edExemptCheck.isChecked()) {

                    edExempt = "1";
                }
                else {

                    edExempt = "0";
                }

                if (gstExemptCheck.isChecked()) {

                    gstExempt = "1";
                }
                else {

                    gstExempt = "0";
                }

                Log.w("ZafarOffPeakUnits", offPeakUnits);

                // Each branch first checks that its required fields are non-empty and then that a
                // network is connected, before starting a new task with the same ten parameters in
                // the fixed order the task reads by index. A tariff code other than these five
                // makes the click do nothing.
                if (tariff.equals("1")) {

                    if (offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")) {

                        Toast.makeText(BillEstimator_SubmitActivity.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                    }
                    else {

                        if (isNetworkAvailable()) {

                            new SubmitBillTask(BillEstimator_SubmitActivity.this).execute(tariff,
                                    offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, phase);
                        }
                        else {

                            Toast.makeText(BillEstimator_SubmitActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                if (tariff.equals("3")) {

                    // Tariff "3" additionally requires peak units; load is never read on this
                    // path, so it is sent as the initial empty string.
                    peakUnits = peakUnitsField.getText().toString().trim();

                    if (peakUnits.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")) {

                        Toast.makeText(BillEstimator_SubmitActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();
                    }
                    else {

                        if (isNetworkAvailable()) {

                            new SubmitBillTask(BillEstimator_SubmitActivity.this).execute(tariff,
                                    offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, phase);
                        }
                        else {

                            Toast.makeText(BillEstimator_SubmitActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                        }
                    }

                }
                else
                if (tariff.equals("4")) {

                    // Tariff "4" has the same requirements as "1", so peak units and load both
                    // remain empty strings.
                    if (offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")) {

                        Toast.makeText(BillEstimator_SubmitActivity.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                    }
                    else {

                        if (isNetworkAvailable()) {

                            new SubmitBillTask(BillEstimator_SubmitActivity.this).execute(tariff,
                                    offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, phase);
                        }
                        else {

                            Toast.makeText(BillEstimator_SubmitActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                if (tariff.equals("5")) {

                    // Tariff "5" also needs the load field that onCreate made visible; peak units
                    // stay empty.
                    loadInKwh = loadInKwhField.getText().toString().trim();

                    if (loadInKwh.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")) {

                        Toast.makeText(BillEstimator_SubmitActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();
                    }
                    else {

                        if (isNetworkAvailable()) {

                            new SubmitBillTask(BillEstimator_SubmitActivity.this).execute(tariff,
                                    offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, phase);
                        }
                        else {

                            Toast.makeText(BillEstimator_SubmitActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                        }
                    }

                }
                else
                if (tariff.equals("6")) {

                    // Tariff "6" needs both extra fields, matching the two rows and dividers shown
                    // in onCreate.
                    loadInKwh = loadInKwhField.getText().toString().trim();
                    peakUnits = peakUnitsField.getText().toString().trim();

                    if (peakUnits.equals("") || loadInKwh.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("")) {

                        Toast.makeText(BillEstimator_SubmitActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();
                    }
                    else {

                        if (isNetworkAvailable()) {

                            new SubmitBillTask(BillEstimator_SubmitActivity.this).execute(tariff,
                                    offPeakUnits, peakUnits, loadInKwh, meterRent, serviceRent, tvSets, edExempt, gstExempt, phase);
                        }
                        else {

                            Toast.makeText(BillEstimator_SubmitActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });

        // The spinner offers TV-set counts as zero-padded strings from "01" to "07", and the
        // selected string, e.g. "02", is sent to the server unchanged. Both the closed spinner and
        // its dropdown use spinner_layout, with the text placed in tv_selectitem.
        tvSetsSpinner = (Spinner) findViewById(R.id.spinner_TVSets);
        tvSetsSpinner.setOnItemSelectedListener(this);
        List<String> tvSetsList = new ArrayList<String>();
        tvSetsList.add("01");
        tvSetsList.add("02");
        tvSetsList.add("03");
        tvSetsList.add("04");
        tvSetsList.add("05");
        tvSetsList.add("06");
        tvSetsList.add("07");

        ArrayAdapter<String> tvSetsAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, R.id.tv_selectitem, tvSetsList);
        tvSetsAdapter.setDropDownViewResource(R.layout.spinner_layout);
        tvSetsSpinner.setAdapter(tvSetsAdapter);
    }

    /**
     * Reports only whether the active network is connected. It does not check that the server is
     * reachable, so a failure there surfaces later as a null task result.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * As an inner, non-static class, the task reads and writes the activity's fields directly.
     * onPreExecute shows a blocking dialog on the UI thread, doInBackground posts the form off the
     * UI thread and returns the trimmed body or null, and onPostExecute then either opens the
     * result screen or shows an error toast.
     */
    public class SubmitBillTask extends AsyncTask<String, Void, String> {

        private Context context;

        public SubmitBillTask(Context context) {

            this.context = context;
        }

        /**
         * The progress dialog cannot be cancelled, so the user waits until onPostExecute dismisses
         * it, which happens on each of its three paths.
         */
        protected void onPreExecute() {

            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(BillEstimator_SubmitActivity.this);

            progressDialog = new ProgressDialog(BillEstimator_SubmitActivity.this);

            progressDialog.setTitle("Calculating Estimated Bill ...");
            progressDialog.setMessage("Please wait ...");

            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                serverUrl = new URL("");
                // The parameter order must match every execute call: tariff, off-peak, peak, load,
                // meter rent, service rent, TV sets, ED exempt, GST exempt, phase. Reordering it
                // there would silently send values under the wrong form keys.
                tariff = params[0];
                offPeakUnits = params[1];
                peakUnits = params[2];
                loadInKwh = params[3];
                meterRent = params[4];
                serviceRent = params[5];
                tvSets = params[6];
                edExempt = params[7];
                gstExempt = params[8];
                phase = params[9];

                HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Builds a form-urlencoded body with each key and value encoded as UTF-8, in a key
                // order that differs from the parameter order. For example, tariff "1" with 120
                // off-peak units leaves peak and load empty, so the body contains
                // "Peak_Units=&Offpeak_Units=120&" and ends in "lknw=".
                String data = URLEncoder.encode("Connection_Type", "UTF-8") + "=" + URLEncoder.encode(tariff, "UTF-8") + "&"
                        + URLEncoder.encode("Meter_Phase", "UTF-8") + "=" + URLEncoder.encode(phase, "UTF-8") + "&"
                        + URLEncoder.encode("Peak_Units", "UTF-8") + "=" + URLEncoder.encode(peakUnits, "UTF-8") + "&"
                        + URLEncoder.encode("Offpeak_Units", "UTF-8") + "=" + URLEncoder.encode(offPeakUnits, "UTF-8") + "&"
                        + URLEncoder.encode("NoOfTVSets", "UTF-8") + "=" + URLEncoder.encode(tvSets, "UTF-8") + "&"
                        + URLEncoder.encode("ED_Exempt", "UTF-8") + "=" + URLEncoder.encode(edExempt, "UTF-8") + "&"
                        + URLEncoder.encode("GST_Exempt", "UTF-8") + "=" + URLEncoder.encode(gstExempt, "UTF-8") + "&"
                        + URLEncoder.encode("MeterRent", "UTF-8") + "=" + URLEncoder.encode(meterRent, "UTF-8")  + "&"
                        + URLEncoder.encode("ServiceRent", "UTF-8") + "=" + URLEncoder.encode(serviceRent, "UTF-8") + "&"
                        + URLEncoder.encode("lknw", "UTF-8") + "=" + URLEncoder.encode(loadInKwh, "UTF-8");

                // The body must be fully written and the stream closed before getInputStream,
                // which completes the request and waits for the response.
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                // A 4xx or 5xx HTTP status makes getInputStream throw an IOException, which lands
                // in the catch below and yields null.
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line = "";

                // Lines are rejoined with newlines, and the final trim drops the trailing one, so
                // the returned text is the body minus leading and trailing whitespace.
                while ((line = bufferedReader.readLine()) != null) {

                    sb.append(line+"\n");
                }

                connection.disconnect();
                Log.w("ZafarString", sb.toString().trim());

                return (sb.toString().trim());

            } catch (IOException e) {

                e.printStackTrace();
            }
            // Reached only after an IOException; the null result tells onPostExecute to show the
            // server-not-responding message.
            return null;
        }

        /**
         * Runs on the UI thread with doInBackground's result, either the trimmed response body or
         * null.
         */
        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            if (response != null) {

                try {

                    // Only the first element of "server_response" is used. Any missing key throws
                    // JSONException, which closes the dialog and tells the user.
                    JSONObject json = new JSONObject(response);
                    JSONArray jsonArray = json.getJSONArray("server_response");
                    JSONObject estimate = jsonArray.getJSONObject(0);
                    String totalBill = estimate.getString("Total_Bill");
                    String costOfElectricity = estimate.getString("CostOfElectrictiy");
                    String trSurcharge = estimate.getString("TR_Surcharge");
                    String fcSurcharge = estimate.getString("FC_Surcharge");
                    String totalTariffCharges = estimate.getString("Total_Tariff_Charges");
                    String electricityDuty = estimate.getString("Elec_Duty");
                    String ptvFee = estimate.getString("PTV_Fee");
                    String njSurcharge = estimate.getString("NJ_Surcharge");

                    // The result screen receives the eight charge values from the server plus four
                    // of the user's own inputs; load, TV sets, phase and the exemption flags are
                    // not forwarded.
                    Intent intent = new Intent(BillEstimator_SubmitActivity.this, BillEstimatorResponseActivity.class);

                    intent.putExtra("Total_Bill", totalBill);
                    intent.putExtra("CostOfElectrictiy", costOfElectricity);
                    intent.putExtra("TR_Surcharge", trSurcharge);
                    intent.putExtra("FC_Surcharge", fcSurcharge);
                    intent.putExtra("Total_Tariff_Charges", totalTariffCharges);
                    intent.putExtra("Elec_Duty", electricityDuty);
                    intent.putExtra("PTV_Fee", ptvFee);
                    intent.putExtra("NJ_Surcharge", njSurcharge);

                    intent.putExtra("Off_Peak_units", offPeakUnits);
                    intent.putExtra("Peak_Units", peakUnits);
                    intent.putExtra("Meter_Rent", meterRent);
                    intent.putExtra("Service_Rent", serviceRent);

                    startActivity(intent);
                    // finish removes this screen, so going back from the result does not return to
                    // the filled form. The dialog is dismissed only after the result screen has
                    // been started.
                    finish();

                    progressDialog.dismiss();

                } catch (JSONException e) {

                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(BillEstimator_SubmitActivity.this, "Sorry! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
            else {

                // A null response means the request failed with an IOException, so only the dialog
                // is closed and the user can press calculate again with the same inputs.
                progressDialog.dismiss();

                Toast.makeText(BillEstimator_SubmitActivity.this, "Sorry! Server not responding. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
