/*
 * Lets a consumer look up a complaint by tracking ID. onCreate wires the back and home buttons,
 * prefills the input from the "TICKET_NO" entry of the "Ref_Loadshedding" preferences, and on
 * Track checks connectivity and non-blank input, saves the ID back to that entry and starts
 * ComplaintSearchTask. The task shows a blocking progress dialog in onPreExecute, fetches the
 * search response on a background thread, and parses it in onPostExecute. A found record is
 * forwarded field by field as extras to TrackingResponseActivity and this screen finishes;
 * otherwise a toast explains the failure.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import app.billing.HttpTextFetcher;

public class TrackComplaintActivity extends AppCompatActivity {
    AlertDialog.Builder alertBuilder;
    private TextView titleView;
    private TextView trackingIdView;
    private Button backButton;
    private Button homeButton;
    private EditText trackingIdInput;
    private Button trackButton;
    /**
     * Created fresh in onPreExecute for each search and dismissed on each outcome path of
     * onPostExecute, including the JSONException catch; it stays null until the first search
     * starts.
     */
    ProgressDialog progressDialog;


    /**
     * System back goes to ComplaintsActivity by starting it explicitly and finishing, the same
     * destination as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(TrackComplaintActivity.this, ComplaintsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_complaint);

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent back = new Intent(TrackComplaintActivity.this, ComplaintsActivity.class);
                startActivity(back);
                finish();

            }
        });

        /*----- Takes Control of Home button ------*/

        homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent back = new Intent(TrackComplaintActivity.this, MainActivity.class);
                startActivity(back);
                finish();

            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        trackingIdView = (TextView) findViewById(R.id.tv_consumer_trackingID);
        trackingIdInput = (EditText) findViewById(R.id.edt_complaint_trackingID_value);

        // Prefill the tracking ID with a previously stored ticket number, if any
        SharedPreferences shedPrefsRef_Loadshedding = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
        // The default "0" stands for no stored ticket, so the field stays empty unless an earlier
        // Track tap saved a real ID.
        String ticketNo = shedPrefsRef_Loadshedding.getString("TICKET_NO", "0");
        if (!ticketNo.equals("0")) {
            trackingIdInput.setText(ticketNo);
        }
        trackButton = (Button) findViewById(R.id.btn_track_complaint);
        trackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Connectivity is checked first, so a tap while offline never validates or saves
                // the ID.
                if (isNetworkConnected()) {

                    // The text is trimmed before the blank check, so input made only of spaces
                    // counts as empty and gets the toast.
                    if (trackingIdInput.getText().toString().trim().equals(null) || trackingIdInput.getText().toString().trim().equals("")) {
                        Toast.makeText(TrackComplaintActivity.this, "Please first provide tracking ID", Toast.LENGTH_LONG).show();
                    } else {

                        SharedPreferences shedPref = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
                        SharedPreferences.Editor editor = shedPref.edit();
                        // The untrimmed text is stored, so the next visit prefills exactly what
                        // was typed, while the request itself uses the trimmed value.
                        editor.putString("TICKET_NO", trackingIdInput.getText().toString());
                        // commit writes synchronously, so the ID is persisted before the network
                        // task begins.
                        editor.commit();
                        // A new task instance is made on every tap, because an AsyncTask instance
                        // can be executed only once.
                        new ComplaintSearchTask(TrackComplaintActivity.this).execute(trackingIdInput.getText().toString().trim());

                    }
                } else {
                    Toast.makeText(TrackComplaintActivity.this, "Internet connection not available", Toast.LENGTH_LONG).show();

                }

            }
        });


    }

    /**
     * Takes the tracking ID as input and yields the trimmed raw response body, or null on any
     * failure, which onPostExecute reports as the server not responding.
     */
    public class ComplaintSearchTask extends AsyncTask<String, Void, String> {
        private Context context;

        public ComplaintSearchTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... search) {

            try {
                // Only the first argument is used. It is URL-encoded as UTF-8 so that spaces or &
                // stay inside ticket_no; for example "A 1" is sent as "A+1".
                String searchKey = search[0];
                return new HttpTextFetcher().fetch("https://complaints.example/ccms/search_complaint_api.php?ticket_no="
                        + URLEncoder.encode(searchKey, "UTF-8")).trim();

            } catch (Exception e) {

                e.printStackTrace();
            }
            // Reached only when the fetch or the encoding throws, so every failure becomes a null
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {

                    // The expected shape is an object whose COMPLAINT_SEARCH array holds a status
                    // object with RECORD_FOUND at index 0 and, when a record is found, the record
                    // at index 1. A missing key or index throws JSONException, which the catch
                    // below handles.
                    JSONObject jsonResponse = new JSONObject(result);
                    JSONArray complaintsArray = jsonResponse.getJSONArray("COMPLAINT_SEARCH");
                    JSONObject succ_status = complaintsArray.getJSONObject(0);
                    String status_check = succ_status.getString("RECORD_FOUND");
                    Log.w("SamSTATUS ", status_check);

                    // Any RECORD_FOUND value except the exact string "FALSE" counts as found, so
                    // "false" or "TRUE" both go on to read index 1.
                    if (!status_check.equals("FALSE")) {
                        JSONObject complaintRecord = complaintsArray.getJSONObject(1);
                        String ticketNo = complaintRecord.getString("ticket_no");
                        String name = complaintRecord.getString("complainant_name");
                        String mobileNo = complaintRecord.getString("complainant_mobile");
                        String refNo = complaintRecord.getString("ref_no");
                        String complaintDetails = complaintRecord.getString("complaint_detail");
                        String complaintStatus = complaintRecord.getString("esc_status");
                        String complaintDate = complaintRecord.getString("created_on");
                        String nearestPlace = complaintRecord.getString("nearest_place");
                        String assignedTO = complaintRecord.getString("esc_level_id");

                        Log.w("SamTICKET_NO ", ticketNo);
                        Log.w("SamName ", name);
                        Log.w("Sammobile ", mobileNo);
                        Log.w("SamREF_NO ", refNo);
                        Log.w("SamComplaint_Details ", complaintDetails);
                        Log.w("SamComplaintStatus ", complaintStatus);
                        Log.w("SamComplaint_Date", complaintDate);
                        Log.w("SamComplaint_Date", nearestPlace);
                        Log.w("SamComplaint_Date", assignedTO);
                        progressDialog.dismiss();
                        // These extras keys must match the getStringExtra keys in
                        // TrackingResponseActivity. Finishing removes this screen from the back
                        // stack.
                        Intent intent = new Intent(TrackComplaintActivity.this,
                                TrackingResponseActivity.class);
                        intent.putExtra("TICKET_NO", ticketNo);
                        intent.putExtra("Name", name);
                        intent.putExtra("Mobile_NO", mobileNo);
                        intent.putExtra("REF_NO", refNo);
                        intent.putExtra("Complaint_Details", complaintDetails);
                        intent.putExtra("Complaint_Status", complaintStatus);
                        intent.putExtra("Complaint_Date", complaintDate);
                        intent.putExtra("NearestPlace", nearestPlace);
                        intent.putExtra("Assigned_TO", assignedTO);
                        startActivity(intent);
                        finish();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(TrackComplaintActivity.this, "Sorry! Data not found. Please try again.", Toast.LENGTH_LONG).show();

                    }
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(TrackComplaintActivity.this, "Sorry! Server not responding. Please try again.", Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(TrackComplaintActivity.this, "Sorry! Server not responding. Please try again.", Toast.LENGTH_LONG).show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(TrackComplaintActivity.this);
            progressDialog = new ProgressDialog(TrackComplaintActivity.this);
            progressDialog.setTitle("Tracking your complaint ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            // Because the dialog is not cancelable, the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /* Returns true if an active network is available and connected. */
    private boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
