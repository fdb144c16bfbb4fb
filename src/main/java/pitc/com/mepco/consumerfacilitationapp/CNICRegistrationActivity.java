/*
 * Lets a user register owner and occupant CNIC details against a reference number in two steps.
 * The Next button requires a reference number of at least 14 characters and a live network, then
 * runs FetchBasicInfoTask. That task fetches the account's basic info and, on success, fills and
 * locks the owner fields and shows the form and submit button. Submit validates the occupant
 * fields and runs SaveCnicTask, which posts all seven values and, on status "1", leaves for the
 * screen named by the Prev_Activity_Flag extra. Both tasks share progressDialog and use the
 * literal "FALSE" as the failure marker passed from background to UI thread.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.HttpTextFetcher;

public class CNICRegistrationActivity extends AppCompatActivity {

    private AutoCompleteTextView refNoField,ownerNameField, ownerCnicField, ownerMobileField;
    private AutoCompleteTextView occupantNameField, occupantCnicField, occupantMobileField;
    private Button submitButton,nextButton;
    private CheckBox sameAsAboveCheckBox;
    private RelativeLayout displayLayout;
    /**
     * responseBuilder is replaced by a fresh builder on each SaveCnicTask run before the server
     * reply is read into it.
     */
    StringBuilder responseBuilder, buffer = new StringBuilder();
    AlertDialog.Builder alertBuilder;
    /**
     * Shared by both tasks: each onPreExecute overwrites it with a new dialog and each
     * onPostExecute dismisses whatever it holds at that moment, so only one task should run at a
     * time.
     */
    ProgressDialog progressDialog;


    /* check internet is connected or not */
    private boolean isNetworkConnected()
    {
        // Returns true only when an active network exists and is in the connected state; with no
        // active network (getActiveNetworkInfo returns null) the result is false.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            return true;
        }
        return false;
    }
    /* hide keypad/keyboard when task done */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // The focused view is taken from this activity, not from the activity passed in, which is
        // used only to reach the input method service; with no focused view nothing is hidden.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * super.onBackPressed() finishes this screen first, then DashboardActivity is opened when the
     * Prev_Activity_Flag extra equals "Dashboard" and LoginActivity1 for any other value; the
     * launching intent must carry that extra, since its value is compared directly.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i;
        if(getIntent().getStringExtra("Prev_Activity_Flag").equals("Dashboard"))
        {
            i = new Intent(getApplicationContext(), DashboardActivity.class);
        }
        else
        {
            i = new Intent(getApplicationContext(), LoginActivity1.class);
        }
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cnicregistration);



        // The listener is attached before the owner and occupant fields are looked up below; it
        // reads them only when the box is toggled, by which time onCreate has assigned them.
        sameAsAboveCheckBox = (CheckBox) findViewById(R.id.checkBox_SameAsAbove);
        sameAsAboveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking takes a one-time copy of the trimmed owner name, CNIC and mobile, so
                // later owner edits are not mirrored; unchecking blanks all three occupant fields,
                // discarding anything typed there.
                if(sameAsAboveCheckBox.isChecked()) {
                    occupantNameField.setText(ownerNameField.getText().toString().trim());
                    occupantCnicField.setText(ownerCnicField.getText().toString().trim());
                    occupantMobileField.setText(ownerMobileField.getText().toString().trim());
                }
                else {
                    occupantNameField.setText("");
                    occupantCnicField.setText("");
                    occupantMobileField.setText("");
                }
            }
        });

        ownerNameField = (AutoCompleteTextView) findViewById(R.id.auc_OwnerName);
        ownerCnicField = (AutoCompleteTextView) findViewById(R.id.auc_OwnerCNIC);
        ownerMobileField = (AutoCompleteTextView) findViewById(R.id.auc_OwnerMobileNo);
        occupantNameField = (AutoCompleteTextView) findViewById(R.id.auc_OccupantName);
        occupantCnicField = (AutoCompleteTextView) findViewById(R.id.auc_OccupantCNIC);
        occupantMobileField = (AutoCompleteTextView) findViewById(R.id.auc_OccupantMobileNo);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order network, occupant name, occupant CNIC, occupant mobile,
                // then CNIC length, and only the first failing one is reported as a toast; the
                // owner fields are not checked here.
                if(isNetworkConnected()) {

                    if(!occupantNameField.getText().toString().trim().equals("")) {
                        if(!occupantCnicField.getText().toString().trim().equals("")) {
                            Log.w("SamiCNIC_Owner", ownerCnicField.getText().toString().trim());
                            Log.w("SamiCNICOccupant", occupantCnicField.getText().toString().trim());
                            if(!occupantMobileField.getText().toString().trim().equals("")) {
                                // Only the length of the trimmed occupant CNIC is tested: a
                                // 13-character value passes and a 15-character value is rejected,
                                // whatever characters it contains.
                                if(occupantCnicField.getText().toString().trim().length() == 13) {
                                    hideKeyboard(CNICRegistrationActivity.this);
                                    // This argument order fixes params[0] to params[6] in
                                    // SaveCnicTask: reference number, owner name, owner CNIC,
                                    // owner mobile, occupant name, occupant CNIC, occupant mobile.
                                    new SaveCnicTask().execute(refNoField.getText().toString().trim(), ownerNameField.getText().toString().trim(), ownerCnicField.getText().toString().trim(), ownerMobileField.getText().toString().trim(), occupantNameField.getText().toString().trim(), occupantCnicField.getText().toString().trim(), occupantMobileField.getText().toString().trim());
                                }
                                else {
                                    Toast.makeText(CNICRegistrationActivity.this, "First Enter Correct CNIC No.", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                Toast.makeText(CNICRegistrationActivity.this, "First Enter Mobile No.", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(CNICRegistrationActivity.this, "First Enter CNIC No.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(CNICRegistrationActivity.this, "First Enter Name", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(CNICRegistrationActivity.this, "First Turn On Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        displayLayout = (RelativeLayout) findViewById(R.id.rellaytou_displayDataForm);
        refNoField = (AutoCompleteTextView) findViewById(R.id.auc_RefNo);
        // The reference number is prefilled from the RefNo key of the USER_ID preferences; the
        // stored value "NILL" leaves the field blank, and a missing key shows the default "0".
        SharedPreferences userIdPrefs = getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
        if(userIdPrefs.getString("RefNo", "0").trim().equals("NILL"))
        {
            refNoField.setText("");
        }
        else {
            refNoField.setText(userIdPrefs.getString("RefNo", "0"));
        }
        nextButton = (Button) findViewById(R.id.btn_Next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length rule runs before the network check, so a trimmed value of 13
                // characters shows this toast even when offline; 14 or more proceeds.
                if(refNoField.getText().toString().trim().length() < 14) {
                    Toast.makeText(CNICRegistrationActivity.this, "Please enter correct reference no.", Toast.LENGTH_LONG).show();
                    return;
                }
                hideKeyboard(CNICRegistrationActivity.this);
                if(isNetworkConnected()) {
                    new FetchBasicInfoTask().execute();
                }
                else {
                    Toast.makeText(CNICRegistrationActivity.this, "First Turn On Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Performs the registration POST off the UI thread and returns either the trimmed response
     * body or "FALSE" when any of the caught URL or I/O errors occurs.
     */
    private class SaveCnicTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            String cnicSaveURL = "https://mnr.consumer-portal.example/api/save_cnicapi.php";
            try {
                URL url = new URL(cnicSaveURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // Each key and value is URL-encoded as UTF-8 and the pairs are joined with & into
                // a form-style body, so a space in a name becomes + and an & or = inside a value
                // cannot split fields.
                String data = URLEncoder.encode("ref_no", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8") + "&" +
                        URLEncoder.encode("owner_name", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8") + "&" +
                        URLEncoder.encode("owner_cnic", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8") + "&" +
                        URLEncoder.encode("owner_mobile", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8") + "&" +
                        URLEncoder.encode("occup_name", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8") + "&" +
                        URLEncoder.encode("occup_cnic", "UTF-8") + "=" + URLEncoder.encode(params[5], "UTF-8") + "&" +
                        URLEncoder.encode("occup_mobile", "UTF-8") + "=" + URLEncoder.encode(params[6], "UTF-8");

                // The body must be fully written and the stream closed before getInputStream,
                // which completes the request and waits for the reply.
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                // An HTTP error status makes getInputStream throw an IOException, which ends in
                // the "FALSE" return below.
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                responseBuilder = new StringBuilder();
                String line;
                // Lines are re-joined with \n and the final trim removes the trailing newline, so
                // a single-line JSON reply arrives unchanged.
                while ((line = bufferedReader.readLine()) != null) {
                    responseBuilder.append(line + "\n");
                }
                conn.disconnect();
                return responseBuilder.toString().trim();
            } catch (MalformedURLException e) {
                Log.e("SamiParsingError", "Json parsing error: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e("SamiParsingError", "Json parsing error: " + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception; a server reply that is literally FALSE would
            // look the same to onPostExecute.
            return "FALSE";
        }

        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(CNICRegistrationActivity.this);
            progressDialog = new ProgressDialog(CNICRegistrationActivity.this);
            progressDialog.setTitle("Please wait ...");
            progressDialog.setMessage("CNIC registration is in progress ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Any other result must be a JSON object with a status string: "1" shows msg and navigates
         * like onBackPressed, "0" shows msg and stays, any other value only dismisses the dialog;
         * bad JSON or a missing status or msg key shows the failure toast.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("FALSE")) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "CNIC Registration Failed", Toast.LENGTH_LONG).show();
            }

            else {
                progressDialog.dismiss();
                JSONObject returnJSONObj;

                try {
                    Log.w("SamiresultCNIC", result);
                    returnJSONObj = new JSONObject(result);
                    String status = returnJSONObj.getString("status");
                    if (status.equals("1")) {
                        Toast.makeText(CNICRegistrationActivity.this, returnJSONObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent i;
                        if(getIntent().getStringExtra("Prev_Activity_Flag").equals("Dashboard"))
                        {
                            i = new Intent(getApplicationContext(), DashboardActivity.class);
                            startActivity(i);
                            finish();
                        }
                        else {
                            i = new Intent(getApplicationContext(), LoginActivity1.class);
                            startActivity(i);
                            finish();
                        }
                    }
                    else if(status.equals("0"))
                    {
                        Toast.makeText(CNICRegistrationActivity.this, returnJSONObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "CNIC Registration Failed", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches basic info for the reference number through HttpTextFetcher and passes the raw JSON
     * on only when the first tblStatus entry is not "false"; a null fetch, that status, or
     * malformed JSON all become "FALSE".
     */
    private class FetchBasicInfoTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            String localResponse="FALSE";
            // Uri.encode escapes the trimmed reference number so characters such as spaces or &
            // cannot break the query string.
            final String RESOURCE_URL = "http://cp.consumer-portal.example:8070/api/BasicInfo/GetInfo?refno="+Uri.encode(refNoField.getText().toString().trim());
            HttpTextFetcher fetchResource = new HttpTextFetcher();
            String data = fetchResource.fetch(RESOURCE_URL);
            if (data == null) {
                return localResponse;
            }
            try {
                JSONObject dataJsonObj = new JSONObject(data);
                JSONArray localDataJSONArray = dataJsonObj.getJSONArray("tblStatus");
                // tblStatus must hold at least one object with a status key, otherwise a
                // JSONException returns "FALSE"; only the exact text "false" is rejected, so
                // "False" or "0" passes.
                if(localDataJSONArray.getJSONObject(0).getString("status").equals("false"))
                {
                    return localResponse;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return localResponse;
            }
            return data;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.equals("FALSE"))
            {
                progressDialog.dismiss();
                Toast.makeText(CNICRegistrationActivity.this, "Data not available at this time. Please try again", Toast.LENGTH_LONG).show();
            }
            else {
                // The body is parsed again on the UI thread; only the first object of the Table
                // array is used, and a missing Table, an empty array or any missing key falls to
                // the catch below.
                JSONObject returnJSONObj;
                try {
                    progressDialog.dismiss();
                    returnJSONObj = new JSONObject(result);
                    JSONArray dataJSONArray = returnJSONObj.getJSONArray("Table");
                    JSONObject jsonObj = dataJSONArray.getJSONObject(0);
                    ownerNameField.setText(jsonObj.getString("NAME").trim());
                    // setKeyListener(null) makes each owner field read-only, so the server values,
                    // which the checkbox may copy, cannot be edited.
                    ownerNameField.setKeyListener(null);
                    // A NICNO that is empty or the text "null", which is what getString yields for
                    // a JSON null, is shown as "0"; for example {"NICNO": null} displays "0".
                    if(jsonObj.getString("NICNO").trim().equals("null") || (jsonObj.getString("NICNO").trim().equals(""))) {
                        ownerCnicField.setText("0");
                    }
                    else {
                        ownerCnicField.setText(jsonObj.getString("NICNO").trim());
                    }
                    ownerCnicField.setKeyListener(null);
                    if(jsonObj.getString("CONTACTNO").trim().equals("null") || (jsonObj.getString("CONTACTNO").trim().equals(""))) {
                        ownerMobileField.setText("0");
                    }
                    else {
                        ownerMobileField.setText(jsonObj.getString("CONTACTNO").trim());
                    }
                    ownerMobileField.setKeyListener(null);
                    // OCCUPANT_CNIC is copied without the substitution used above and stays
                    // editable, so the user can change it before submitting.
                    occupantCnicField.setText(jsonObj.getString("OCCUPANT_CNIC").trim());

                    // The form and submit button are shown only after every field above was read
                    // without error; on failure they keep their layout visibility.
                    displayLayout.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(CNICRegistrationActivity.this, "Data not available at this time. Please try again", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Runs on the UI thread before doInBackground; setCancelable(false) keeps the dialog up
         * until onPostExecute dismisses it, which it does on every branch.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(CNICRegistrationActivity.this);
            progressDialog = new ProgressDialog(CNICRegistrationActivity.this);
            progressDialog.setTitle("Please wait ...");
            progressDialog.setMessage("Loading Data ..." );
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
