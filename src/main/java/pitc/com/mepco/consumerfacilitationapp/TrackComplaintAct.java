/*
 * Looks up a complaint by its tracking ID and opens TrackingResponseActivity with the record's
 * fields. On creation the input is prefilled with the last ID kept in the Ref_Loadshedding
 * preferences. The track button checks for a network and a non-empty ID, stores the ID and starts
 * ComplaintSearchTask. The task builds the lookup address from a Base64 string returned by a
 * native method and fetches the reply off the main thread. onPostExecute then parses the reply,
 * dismisses the progress dialog on every path and shows a toast when no record or no usable reply
 * comes back.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.billing.HttpTextFetcher;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackComplaintAct extends AppCompatActivity {

    static {
        // getAPOLLO_COMP_TRACK_API_LINK is implemented in this library. The static block runs at
        // class initialisation, so the library is loaded before any instance method can call it.
        System.loadLibrary("keys");
    }
    private Button trackButton;
    private AutoCompleteTextView ticketIdInput;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertDialogBuilder;
    private ImageView backButton;
    private ImageView homeButton;

    /**
     * True only when an active network exists and reports itself connected. Without one, the track
     * button shows a toast and no task is started.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity. The dashboard is then started and
        // finish is called again.
        startActivity(new Intent(getApplicationContext(),DashboardActivity.class));
        finish();
    }
    public class ComplaintSearchTask extends AsyncTask<String, Void, String> {

        private Context context;

        public ComplaintSearchTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String ticketId = params[0];
                // The native string is Base64-decoded with the platform charset and the ticket ID
                // is appended as is. The decoded base must therefore end exactly where the ID
                // belongs.
                String url =new String(Base64.decode(getAPOLLO_COMP_TRACK_API_LINK(), Base64.DEFAULT))+ ticketId;
                String resp= new HttpTextFetcher().fetch(url);
                Log.w("ArloTCompResponse", resp);
                // Any exception here, such as a null reply reaching trim, is caught below, and the
                // task returns null.
                return resp.trim();

            } catch (Exception e) {
                e.printStackTrace();

                Log.w("ArloTCompResponse", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Update UI with response data
            try {
                // Parse the JSON response
                Log.w("ArloTCompResponse", result + "result");
                // A null result means the fetch failed, which is reported to the user as the
                // server not responding.
                if (result != null) {
                    JSONObject jsonResponse = new JSONObject(result);
                    // Expects an array COMPLAINT_SEARCH whose element 0 holds the RECORD_FOUND
                    // flag and whose element 1 holds the record. A missing key or element throws
                    // JSONException, which is handled the same way as no reply.
                    JSONArray complaintsArray = jsonResponse.getJSONArray("COMPLAINT_SEARCH");
                    String status = complaintsArray.getJSONObject(0).getString("RECORD_FOUND");
                    Log.w("ArloSTATUS ", status);
                    // Any flag other than exactly FALSE counts as found, so element 1 must then be
                    // present.
                    if (!status.equals("FALSE")) {
                        JSONObject complaintDetails = complaintsArray.getJSONObject(1);

                        String ticketNo = complaintDetails.getString("ticket_no");
                        String name = complaintDetails.getString("complainant_name");
                        String mobile = complaintDetails.getString("complainant_mobile");
                        String refNo = complaintDetails.getString("ref_no");
                        String complaintDetailsStr = complaintDetails.getString("complaint_detail");
                        String complaintStatus = complaintDetails.getString("esc_status");
                        String complaintDate = complaintDetails.getString("created_on");
                        String NearestPlace = complaintDetails.getString("nearest_place");
                        String assignedto = complaintDetails.getString("esc_level_id");
                        String elapsed_time = complaintDetails.getString("complaint_time_elapsed");
                        String allowed_time = complaintDetails.getString("complaint_resolution_time");
                        // Log the fetched data
                        Log.w("ArloTICKET_NO ", ticketNo);
                        Log.w("ArloName ", name);
                        Log.w("Arlomobile ", mobile);
                        Log.w("ArloREF_NO ", refNo);
                        Log.w("ArloComplaint_Details ", complaintDetailsStr);
                        Log.w("ArloComplaintStatus ", complaintStatus);
                        Log.w("ArloComplaint_Date", complaintDate);
                        Log.w("ArloComplaint_Date", NearestPlace);
                        Log.w("ArloComplaint_Date", assignedto);
                        // Dismissed before leaving, because finish below ends the activity that
                        // owns the dialog.
                        progressDialog.dismiss();
                        // Each field goes into the intent as a string under its own extra name.
                        Intent intent = new Intent(TrackComplaintAct.this, TrackingResponseActivity.class);
                        intent.putExtra("TICKET_NO", ticketNo);
                        intent.putExtra("Name", name);
                        intent.putExtra("Mobile_NO", mobile);
                        intent.putExtra("REF_NO", refNo);
                        intent.putExtra("Complaint_Details", complaintDetailsStr);
                        intent.putExtra("Complaint_Status", complaintStatus);
                        intent.putExtra("Complaint_Date", complaintDate);
                        intent.putExtra("NearestPlace", NearestPlace);
                        intent.putExtra("Assigned_TO", assignedto);
                        intent.putExtra("Elapsed_Time", elapsed_time);
                        intent.putExtra("Allowed_Time", allowed_time);
                        startActivity(intent);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(TrackComplaintAct.this, "Sorry! Data not found. Please try again.", Toast.LENGTH_LONG).show();
                    }
                    // This dismiss runs again after either branch. Dismissing a dialog that is no
                    // longer showing has no further effect.
                    progressDialog.dismiss();
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(TrackComplaintAct.this, "Sorry! Server not responding. Please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(TrackComplaintAct.this, "Sorry! Server not responding. Please try again.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show progress dialog or any UI indicating loading
            alertDialogBuilder = new AlertDialog.Builder(TrackComplaintAct.this);
            // Kept in the activity field because onPostExecute dismisses it. It is not cancelable,
            // so the screen stays blocked until the reply is handled.
            progressDialog = new ProgressDialog(TrackComplaintAct.this);
            progressDialog.setTitle("Tracking your complaint ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // Display Progress bar
            progressDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_complaint2);
        // [START setup_toolbar]
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is registered as the action bar and then hidden straight away.
        getSupportActionBar().hide();
        // [END setup_toolbar]

        backButton=findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TrackComplaintAct.this, DashboardActivity.class);
                // finish is called before startActivity, and both still take effect: the dashboard
                // opens and this activity closes.
                finish();
                startActivity(i);
            }
        });

        homeButton=findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TrackComplaintAct.this, DashboardActivity.class);
                finish();
                startActivity(i);
            }
        });


        // Ref_Loadshedding holds the last tracked ID under TICKET_NO. "0" is the default for a
        // missing key, and a stored "0" is also treated as no saved ID.
        SharedPreferences pref = getSharedPreferences("Ref_Loadshedding", Context.MODE_PRIVATE);
        ticketIdInput = findViewById(R.id.edt_complaint_trackingID_value1);
        String ticketNo= pref.getString("TICKET_NO", "0");
        if (!ticketNo.equals("0")) {
            ticketIdInput.setText(ticketNo);
        }

        trackButton = findViewById(R.id.btn_track_complaint);
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(TrackComplaintAct.this);
                if(hasNetworkConnection()) {
                    // Only the empty-string test can reject input, because equals(null) on a
                    // String is false and its negation is therefore always true.
                    if (!ticketIdInput.getText().toString().trim().equals(null) &&
                            !ticketIdInput.getText().toString().trim().equals("")) {
                        SharedPreferences.Editor edit = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE).edit();
                        edit.putString("TICKET_NO", ticketIdInput.getText().toString().trim());
                        // commit writes synchronously, so the ID is saved before the lookup
                        // starts, even if the lookup later fails.
                        edit.commit();
                        new ComplaintSearchTask(TrackComplaintAct.this)
                                .execute(ticketIdInput.getText().toString().trim());
                    } else {
                        Toast.makeText(TrackComplaintAct.this, "Please first provide tracking ID", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(TrackComplaintAct.this, "Internet connection not available", Toast.LENGTH_LONG).show();
                }
            }
        });

        // [START setup_fab]
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with ComplainantInfoActivity.
                Intent i = new Intent(TrackComplaintAct.this, ComplainantInfoActivity.class);
                finish();
                startActivity(i);
            }
        });
        // [END setup_fab]

    }

    /**
     * Implemented in the keys library. It returns the lookup base address as Base64 text, which
     * doInBackground decodes before appending the ticket ID.
     */
    public native String getAPOLLO_COMP_TRACK_API_LINK();


}
