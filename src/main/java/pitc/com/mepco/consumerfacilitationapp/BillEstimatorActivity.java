/*
 * Collects bill-estimate inputs on one screen, posts them as a form to a remote service and opens
 * BillEstimatorResponseActivity with the returned charges. Choosing a connection type in a list
 * picker sets a numeric type code, shows or hides the peak-units and load fields, and fixes or
 * resets the meter phase. The calculate button then checks the fields that type needs and starts
 * CalculateBillTask. The task posts the values on a background thread, and its onPostExecute reads
 * the JSON reply on the UI thread. The activity's String fields hold the form state that the
 * listeners, the task and the result hand-off all read and write.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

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

import picker.BankSelectListener;
import picker.ListPickerDialog;

public class BillEstimatorActivity extends AppCompatActivity {

    private TextView  connectionTypeView,meterPhaseView;
    private Button calculateButton;
    private EditText loadKwhInput, offPeakUnitsInput,peakUnitsInput,meterRentInput,serviceRentInput;
    private CheckBox edExemptBox,gstExemptBox;
    /**
     * connectionType stays "0" until a type is picked, and the calculate handler treats "0" as
     * "nothing selected". meterPhaseChoice holds the same text as the phase label until a phase is
     * chosen, then "01" or "03".
     */
    private String connectionType = "0", meterPhaseChoice = "SELECT METER PHASE";
    private ListPickerDialog connectionTypeDialog,meterPhaseDialog;
    /**
     * Holds the choices for meterPhaseDialog. The connection-type listener clears it on each pick
     * and refills it for types 1, 3 and 4.
     */
    ArrayList<String> meterPhaseOptions;
    AlertDialog.Builder alertBuilder;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so one dialog belongs to each
     * running task.
     */
    ProgressDialog progressDialog;
    URL apiUrl = null;
    /**
     * Form values shared by the click handler, the background task and onPostExecute. The
     * empty-string defaults are what the server receives for fields the chosen type does not use.
     */
    private String apiLink,offPeakUnits="",peakUnits="",loadKwh="",meterRent="",serviceRent="",gstExempt="",edExempt="", meterPhase,tvSetsCount="";
    private TextInputLayout loadInputLayout, peakUnitsInputLayout;
    private Spinner tvSetsSpinner;
    private ImageView homeButton;
    private TextView billInfoButton;
    // Native library that supplies the Base64-encoded API link
    static {
        System.loadLibrary("keys");
    }
    /**
     * Returns the Base64 text that doInBackground decodes into the request URL.
     */
    public native String getPITC_BILL_ESTIMATOR_API_LINK();

    /**
     * After the default back handling, the dashboard is opened explicitly and this screen is
     * finished, so back always leads to the dashboard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(BillEstimatorActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so both the null check
     * and isConnected are needed before reporting true.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Takes ten string parameters in the order used by every execute call in the calculate
     * handler. It returns the trimmed response body, or null when an IOException occurs.
     */
    public class CalculateBillTask extends AsyncTask<String, Void, String> {

        private Context context;

        public CalculateBillTask(Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // The native string is Base64-decoded into the URL text on each run. A malformed
                // result raises MalformedURLException, which is an IOException and so gives a null
                // result.
                apiUrl = new URL(new String(Base64.decode(getPITC_BILL_ESTIMATOR_API_LINK(), Base64.DEFAULT)));
                // Copies the parameters back into the shared fields so that onPostExecute can put
                // the same values into the result intent. The order is the one the handler passes:
                // type, off-peak, peak, load, meter rent, service rent, TV sets, ED flag, GST
                // flag, phase.
                connectionType = params[0];
                offPeakUnits = params[1];
                peakUnits=params[2];
                loadKwh=params[3];
                meterRent=params[4];
                serviceRent=params[5];
                tvSetsCount = params[6];
                edExempt = params[7];
                gstExempt = params[8];
                meterPhase=params[9];

                // setDoOutput(true) must be called before getOutputStream so that the URL-encoded
                // body can be written as the POST payload.
                HttpURLConnection conn = (HttpURLConnection) apiUrl.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                // Every value is URL-encoded, so a null parameter would throw NullPointerException
                // here, outside the IOException catch. peakUnits and loadKwh are "" until read
                // from their inputs for types that show those fields, so other types send the
                // empty string.
                String data = URLEncoder.encode("Connection_Type", "UTF-8") + "=" + URLEncoder.encode(connectionType, "UTF-8") + "&" +
                        URLEncoder.encode("Meter_Phase", "UTF-8") + "=" + URLEncoder.encode(meterPhase, "UTF-8") + "&" +
                        URLEncoder.encode("Peak_Units", "UTF-8") + "=" + URLEncoder.encode(peakUnits, "UTF-8") + "&" +
                        URLEncoder.encode("Offpeak_Units", "UTF-8") + "=" + URLEncoder.encode(offPeakUnits, "UTF-8") + "&" +
                        URLEncoder.encode("NoOfTVSets", "UTF-8") + "=" + URLEncoder.encode(tvSetsCount, "UTF-8") + "&" +
                        URLEncoder.encode("ED_Exempt", "UTF-8") + "=" + URLEncoder.encode(edExempt, "UTF-8") + "&" +
                        URLEncoder.encode("GST_Exempt", "UTF-8") + "=" + URLEncoder.encode(gstExempt, "UTF-8") + "&" +
                        URLEncoder.encode("MeterRent", "UTF-8") + "=" + URLEncoder.encode(meterRent, "UTF-8") + "&" +
                        URLEncoder.encode("ServiceRent", "UTF-8") + "=" + URLEncoder.encode(serviceRent, "UTF-8") + "&" +
                        URLEncoder.encode("lknw", "UTF-8") + "=" + URLEncoder.encode(loadKwh, "UTF-8");

                // Example for type 5 with 150 units, load 2 and defaults, the body is
                // Connection_Type=5&Meter_Phase=03&Peak_Units=&Offpeak_Units=150&NoOfTVSets=01&ED_Exempt=0&GST_Exempt=0&MeterRent=0&ServiceRent=0&lknw=2.
                writer.write(data);
                writer.flush();
                // Closing the writer ends the request body. getInputStream below then sends the
                // request and throws IOException on connection failure or an HTTP error status.
                writer.close();
                outputStream.close();

                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder response = new StringBuilder();
                String line;
                // Lines are joined with "\n" and the result is trimmed, so a one-line JSON reply
                // comes back without a trailing newline.
                while ((line = reader.readLine()) != null) {
                    response.append(line + "\n");
                }

                conn.disconnect();

                Log.w("KelvarString", response.toString().trim());
                return response.toString().trim();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the UI thread. It either opens the response screen or dismisses the progress
         * dialog and shows a generic error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if (result != null) {

                    // The response must be an object whose "server_response" array holds at least
                    // one object with every key read below. A missing key or non-JSON body throws
                    // JSONException, which is caught below: the dialog goes and the error is shown.
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = json.getJSONArray("server_response");
                    // Only the first element of "server_response" is read. An empty array throws
                    // JSONException and is handled like a bad reply.
                    JSONObject response = jsonArray.getJSONObject(0);

                    String totalBill = response.getString("Total_Bill");
                    String costOfElectrictiy = response.getString("CostOfElectrictiy");
                    String trCharges = response.getString("TR_Surcharge");
                    String fcCharges = response.getString("FC_Surcharge");
                    String tariffCharges = response.getString("Total_Tariff_Charges");
                    String elecDuty = response.getString("Elec_Duty");
                    String ptvFee = response.getString("PTV_Fee");
                    String njSurcharge = response.getString("NJ_Surcharge");
                    String gst = response.getString("GST");
                    String etax = response.getString("ETAX");
                    String ftax = response.getString("FTAX");
                    String aqta = response.getString("aqta_var");

                    // Server values are passed under their JSON key names. The unit and rent
                    // extras come from the shared fields that doInBackground set from its
                    // parameters.
                    Intent intent = new Intent(BillEstimatorActivity.this, BillEstimatorResponseActivity.class);
                    intent.putExtra("Total_Bill",totalBill);
                    intent.putExtra("CostOfElectrictiy",costOfElectrictiy);
                    intent.putExtra("TR_Surcharge",trCharges);
                    intent.putExtra("FC_Surcharge",fcCharges);
                    intent.putExtra("Total_Tariff_Charges",tariffCharges);
                    intent.putExtra("Elec_Duty",elecDuty);
                    intent.putExtra("PTV_Fee",ptvFee);
                    intent.putExtra("NJ_Surcharge",njSurcharge);
                    // For types that hide the peak field, Peak_Units is passed as the empty
                    // string.
                    intent.putExtra("Off_Peak_units",offPeakUnits);
                    intent.putExtra("Peak_Units",peakUnits);
                    intent.putExtra("Meter_Rent",meterRent);
                    intent.putExtra("Service_Rent",serviceRent);
                    intent.putExtra("GST",gst);
                    intent.putExtra("ETAX",etax);
                    intent.putExtra("FTAX",ftax);
                    intent.putExtra("AQTA",aqta);
                    // The response screen is started and this activity is finished before the
                    // dialog is dismissed. After this, the user cannot return to the form.
                    startActivity(intent);
                    finish();
                    progressDialog.dismiss();

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(BillEstimatorActivity.this, "Sorry! Something went wrong. Please try again.",
                            Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(BillEstimatorActivity.this, "Sorry! Something went wrong. Please try again.",
                        Toast.LENGTH_LONG).show();
            }

        }
        /**
         * The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(BillEstimatorActivity.this);

            progressDialog = new ProgressDialog(BillEstimatorActivity.this);
            progressDialog.setTitle("Calculating Estimated Bill ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Listeners registered here refer to views such as offPeakUnitsInput, meterPhaseView and
     * tvSetsSpinner that are found later in this method. This works because they only run on user
     * interaction, after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_estimator);

        meterPhaseOptions = new ArrayList<>();


        homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(BillEstimatorActivity.this, DashboardActivity.class);
                startActivity(homeIntent);
                finish();
            }
        });

        loadInputLayout = findViewById(R.id.textInputLayout_loadinKWH);
        peakUnitsInputLayout = findViewById(R.id.textInputLayout_peak_units);


        // These display strings are matched exactly, including their internal spaces, by the
        // selection listener below. Editing one here requires the same edit there.
        ArrayList<String> connectionTypeOptions = new ArrayList<>();
        connectionTypeOptions.add("A1(01)   - DOMESTIC");
        connectionTypeOptions.add("A1(03)   - DOMESTIC");
        connectionTypeOptions.add("A2(04)   - COMMERCIAL");
        connectionTypeOptions.add("A2B(05)  - COMMERCIAL");
        connectionTypeOptions.add("A2C(06)T - COMMERCIAL");

        connectionTypeDialog = new ListPickerDialog(BillEstimatorActivity.this,connectionTypeOptions,"SELECT CONNECTION TYPE");
        connectionTypeDialog.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                connectionTypeView.setText(item);
                meterPhaseOptions.clear();
                // Peak units and load are read again for the types that show them.
                peakUnits = "";
                loadKwh = "";
                // The code is the number in brackets, for example "A2B(05)  - COMMERCIAL" gives
                // "5".
                if(item.equals("A1(01)   - DOMESTIC")){
                    connectionType = "1";
                }
                else if(item.equals("A1(03)   - DOMESTIC")){
                    connectionType = "3";
                }
                else if(item.equals("A2(04)   - COMMERCIAL")){
                    connectionType = "4";
                }
                else if(item.equals("A2B(05)  - COMMERCIAL")){
                    connectionType = "5";
                }
                else if(item.equals("A2C(06)T - COMMERCIAL")){
                    connectionType = "6";
                }
                // Visibility per code: 1 and 4 show only units; 3 adds peak units; 5 adds load; 6
                // shows peak units and load. The off-peak field's hint reads "Units (Off Peak)"
                // only when peak units are also shown.
                if(connectionType.equals("1")){
                    offPeakUnitsInput.setHint("");
                    offPeakUnitsInput.setHint("Units");
                    loadInputLayout.setVisibility(View.GONE);
                    peakUnitsInputLayout.setVisibility(View.GONE);
                }
                else if(connectionType.equals("3")){
                    offPeakUnitsInput.setHint("");
                    offPeakUnitsInput.setHint("Units (Off Peak)");
                    peakUnitsInputLayout.setVisibility(View.VISIBLE);
                    loadInputLayout.setVisibility(View.GONE);
                }
                else if(connectionType.equals("4")){
                    offPeakUnitsInput.setHint("");
                    offPeakUnitsInput.setHint("Units");
                    peakUnitsInputLayout.setVisibility(View.GONE);
                    loadInputLayout.setVisibility(View.GONE);
                }
                else if(connectionType.equals("5")) {
                    offPeakUnitsInput.setHint("");
                    offPeakUnitsInput.setHint("Units");
                    loadInputLayout.setVisibility(View.VISIBLE);
                    peakUnitsInputLayout.setVisibility(View.GONE);
                }
                else if(connectionType.equals("6")) {
                    offPeakUnitsInput.setHint("");
                    offPeakUnitsInput.setHint("Units (Off Peak)");
                    loadInputLayout.setVisibility(View.VISIBLE);
                    peakUnitsInputLayout.setVisibility(View.VISIBLE);
                }
                // Types 1, 3 and 4 offer single or three phase and make the phase view clickable
                // again.
                if(item.equals("A1(01)   - DOMESTIC") || item.equals("A1(03)   - DOMESTIC") ||
                        item.equals("A2(04)   - COMMERCIAL")){
                    meterPhaseOptions.add("SINGLE PHASE");
                    meterPhaseOptions.add("THREE PHASE");
                    // Resets the label and the choice, so a phase must be picked again.
                    meterPhaseView.setText("SELECT METER PHASE");
                    meterPhaseChoice = "SELECT METER PHASE";
                    meterPhaseView.setClickable(true);
                }
                else if(item.equals("A2B(05)  - COMMERCIAL") || item.equals("A2C(06)T - COMMERCIAL")){
                    ArrayList<String> meterPhaseOptions = new ArrayList<>();
                    meterPhaseOptions.add("THREE PHASE");
                    meterPhaseView.setText("THREE PHASE");
                    meterPhaseChoice = "03";
                    meterPhaseView.setClickable(false);
                }
            }
        });

        connectionTypeView = (TextView) findViewById(R.id.spinner_connection_type);
        connectionTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectionTypeDialog.show();
            }
        });


        // Gets the same list object that the connection-type listener clears and refills.
        meterPhaseDialog = new ListPickerDialog(BillEstimatorActivity.this,meterPhaseOptions,"SELECT CONNECTION TYPE");
        meterPhaseDialog.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // Maps the label to the phase code sent as Meter_Phase: "SINGLE PHASE" gives "01"
                // and "THREE PHASE" gives "03".
                if(item.equals("SINGLE PHASE")){

                    meterPhaseChoice = "01";
                }
                else if(item.equals("THREE PHASE")){

                    meterPhaseChoice = "03";
                }
                meterPhaseView.setText(item);
            }
        });

        meterPhaseView = (TextView) findViewById(R.id.spinner_meterphase);
        meterPhaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meterPhaseDialog.show();
            }
        });


        // setOnClickListener makes a view clickable, so this call must come after it to keep the
        // phase picker disabled until a connection type is chosen.
        meterPhaseView.setClickable(false);


        calculateButton = findViewById(R.id.btn_calculate);

        loadKwhInput = (EditText) findViewById(R.id.ed_Load_In_KWH);
        offPeakUnitsInput = (EditText) findViewById(R.id.ed_offPeak_Units);
        peakUnitsInput = (EditText) findViewById(R.id.ed_Peak_Units);
        meterRentInput =(EditText) findViewById(R.id.ed_meter_rent);
        serviceRentInput =(EditText) findViewById(R.id.ed_service_rent);
        edExemptBox = (CheckBox) findViewById(R.id.Ch_ED_Exempt);
        gstExemptBox = (CheckBox) findViewById(R.id.Ch_GST_Exempt);



        // Validates per connection type in a fixed order: phase first, then the required text
        // fields, then connectivity. A task is started only when all three pass, and each failure
        // shows a toast.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(BillEstimatorActivity.this);
                offPeakUnits = offPeakUnitsInput.getText().toString().trim();
                // Meter and service rent are always sent as "0" here, so their empty checks below
                // always pass.
                meterRent="0";
                serviceRent="0";
                // Sends the spinner's text, one of "01" to "07". The first item is selected until
                // the user changes it.
                tvSetsCount = tvSetsSpinner.getSelectedItem().toString().trim();

                // Each checkbox becomes "1" when checked and "0" otherwise.
                if (edExemptBox.isChecked()) {
                    edExempt = "1";
                } else {
                    edExempt = "0";
                }

                if (gstExemptBox.isChecked()) {
                    gstExempt = "1";
                } else {
                    gstExempt = "0";
                }
                Log.w("KelvarOffPeakUnits",offPeakUnits);
                // Types 1 and 4 need only the single units field; peakUnits and loadKwh are sent
                // empty.
                if(connectionType.equals("1") || connectionType.equals("4")){

                    // Any value other than the label text counts as chosen. The phase must be
                    // valid before the units field is checked.
                    if(meterPhaseChoice.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else if (offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("") ) {

                        Toast.makeText(BillEstimatorActivity.this, "Please fill all fields", Toast.LENGTH_LONG).show();

                    } else {
                        if (isNetworkAvailable()) {
                            new CalculateBillTask(BillEstimatorActivity.this).execute(connectionType, offPeakUnits,peakUnits, loadKwh, meterRent, serviceRent,tvSetsCount, edExempt, gstExempt,meterPhaseChoice);

                        } else {

                            Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else if(connectionType.equals("3")){
                    if(meterPhaseChoice.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Peak units are read only once the phase check passes, and are required
                        // for type 3.
                        peakUnits = peakUnitsInput.getText().toString().trim();
                        if (peakUnits.equals("") || offPeakUnits.equals("") ||meterRent.equals("") || serviceRent.equals("") ) {

                            Toast.makeText(BillEstimatorActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();

                        } else {
                            if (isNetworkAvailable()) {
                                new CalculateBillTask(BillEstimatorActivity.this).execute(connectionType,offPeakUnits, peakUnits,loadKwh, meterRent, serviceRent,tvSetsCount, edExempt, gstExempt,meterPhaseChoice);

                            } else {

                                Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else if(connectionType.equals("5")){
                    if(meterPhaseChoice.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else {

                        // Type 5 requires load; peakUnits is sent empty.
                        loadKwh = loadKwhInput.getText().toString().trim();
                        if (loadKwh.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("") ) {

                            Toast.makeText(BillEstimatorActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();

                        } else {
                            if (isNetworkAvailable()) {
                                new CalculateBillTask(BillEstimatorActivity.this).execute(connectionType, offPeakUnits,peakUnits, loadKwh, meterRent, serviceRent,tvSetsCount, edExempt, gstExempt,meterPhaseChoice);

                            } else {

                                Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else if(connectionType.equals("6")){
                    if(meterPhaseChoice.equals("SELECT METER PHASE")){
                        Toast.makeText(BillEstimatorActivity.this, "Please first select meter phase", Toast.LENGTH_LONG).show();
                    }
                    else {

                        loadKwh =loadKwhInput.getText().toString().trim();
                        peakUnits = peakUnitsInput.getText().toString().trim();
                        if (peakUnits.equals("") || loadKwh.equals("") || offPeakUnits.equals("") || meterRent.equals("") || serviceRent.equals("") ) {

                            Toast.makeText(BillEstimatorActivity.this, "Please first fill all fields", Toast.LENGTH_LONG).show();

                        } else {
                            if (isNetworkAvailable()) {
                                new CalculateBillTask(BillEstimatorActivity.this).execute(connectionType, offPeakUnits, peakUnits, loadKwh, meterRent, serviceRent,tvSetsCount, edExempt, gstExempt,meterPhaseChoice);

                            } else {

                                Toast.makeText(BillEstimatorActivity.this, "Internet Connection Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                else if(connectionType.equals("0")){
                    Toast.makeText(BillEstimatorActivity.this, "Please first select connection type", Toast.LENGTH_LONG).show();
                }

            }
        });

        tvSetsSpinner = findViewById(R.id.spinner_TVSets);
        // This local list shadows the tvSetsCount field only inside onCreate; the field is still
        // what the click handler sets and sends.
        List<String> tvSetsCount = new ArrayList<>();
        tvSetsCount.add("01");
        tvSetsCount.add("02");
        tvSetsCount.add("03");
        tvSetsCount.add("04");
        tvSetsCount.add("05");
        tvSetsCount.add("06");
        tvSetsCount.add("07");

        // The dropdown uses the support library's item layout while the closed spinner uses the
        // platform layout.
        ArrayAdapter<String> countAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tvSetsCount);
        countAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        tvSetsSpinner.setAdapter(countAdapter);

        // Looks up the same home button again and replaces its listener with one that does the
        // same thing: open the dashboard and finish.
        homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(BillEstimatorActivity.this, DashboardActivity.class);
                startActivity(homeIntent);
                finish();
            }
        });

        // Opens Ref_BillingInfo and finishes this screen, so the form's entries are not kept.
        billInfoButton = findViewById(R.id.btn_billInfo);
        billInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(BillEstimatorActivity.this, Ref_BillingInfo.class);
                startActivity(homeIntent);
                finish();
            }
        });


    }
    /**
     * The service is taken from the activity argument, but the focused view is taken from this
     * activity. The call passes BillEstimatorActivity.this, so both come from the same screen.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        // With no focused view, there is no window token to pass, so nothing is hidden.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
