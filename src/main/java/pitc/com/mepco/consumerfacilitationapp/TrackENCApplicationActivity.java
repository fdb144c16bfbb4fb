/*
 * Lets a user look up a new-connection application by tracking ID or CNIC and shows its progress.
 * It also offers ways to pay a demand notice: a web page, a bank login page or a mobile wallet
 * app. onCreate binds the views, wires the click handlers and the two list pickers, and fills the
 * input with the last tracking ID that was found. The Next button starts TrackingRequestTask,
 * which POSTs the ID and the chosen companyCode off the main thread and then fills the details
 * card from the JSON reply. The task, the pickers and the payment button share state through the
 * companyCode and trackingId fields.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import picker.BankSelectListener;
import picker.ListPickerDialog;

public class TrackENCApplicationActivity extends AppCompatActivity {

    private AutoCompleteTextView trackingIdInput;
    private Button nextButton;
    private CardView trackingDetailsCard, selectDiscoCard;
    private TextInputLayout trackingIdInputLayout;
    private TextView instructionsText, formTitleText, totalDaysAllowedText, totalRemainingDaysText, elapsedDaysText,
            remainingDaysText, selectedDiscoText, stageText, applicantNameText, applicantCnicText,
            applicantMobileText, applicantAddressText, trackingIdText, currentStatusText, nextStageText,
            applicationTypeText, delayedStatusText, statusDescText;
    /**
     * Bank labels shown in the bank picker; each label must match, character for character, a
     * branch in the picker's selection listener, or no login link is found for it.
     */
    private ArrayList<String> bankNames;

    //For Connecting Server
    AlertDialog.Builder alertBuilder;
    ProgressDialog progressDialog;
    StringBuilder text = new StringBuilder();
    /**
     * companyCode starts at "15", the value the company picker assigns to its fifth entry, so a
     * lookup works without opening the picker. trackingId stays null until a lookup succeeds in
     * onPostExecute.
     */
    String trackingId, companyCode = "15";
    /**
     * Replaced with a new builder on every request in doInBackground, so text from an earlier
     * reply is not carried over.
     */
    StringBuilder responseBuilder;
    ListPickerDialog bankDialog;
    private ListPickerDialog distributionDialog;
    private LinearLayout easyPaisaLayout, jazzCashLayout, nextStageLayout;
    private RelativeLayout makeDnPaymentLayout;
    private Button onlineBillPaymentButton;
    private View separatorView;


    /**
     * Asks the PackageManager for the package's info; a NameNotFoundException means the package is
     * not present and gives false. Any package that resolves gives true.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when the
     * active network is not connected. Otherwise it returns true.
     */
    private boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Takes the window token from the view that currently has focus, and does nothing if no view
     * has focus. HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless the user opened
     * it explicitly.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Lets the default back handling run, then opens the dashboard and finishes this activity.
     * Back therefore always leads to the dashboard, whatever screen was shown before.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * All views are looked up here, once, before any listener can run. The click handlers and
     * TrackingRequestTask read these fields directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_encapplication);

        delayedStatusText = (TextView) findViewById(R.id.tv_OnTrack_Delayed);
        applicationTypeText = (TextView) findViewById(R.id.tv_ApplicationTypeValue);
        nextStageLayout=(LinearLayout) findViewById(R.id.linlayout_NextStage);
        separatorView=(View) findViewById(R.id.view13);
        trackingIdInputLayout = (TextInputLayout) findViewById(R.id.usernameinputlayout);
        instructionsText = (TextView) findViewById(R.id.tv_instructions);
        formTitleText = (TextView) findViewById(R.id.tv_formtitle);
        totalDaysAllowedText = (TextView) findViewById(R.id.tv_totalDaysAllowed);
        totalRemainingDaysText = (TextView) findViewById(R.id.tv_totalRemainingDays);
        statusDescText = (TextView) findViewById(R.id.graph_status_desc);
        elapsedDaysText = (TextView) findViewById(R.id.tv_elapsedDays_value);
        remainingDaysText = (TextView) findViewById(R.id.tv_remainingDays_value);
        stageText = (TextView) findViewById(R.id.graph_stage_text);
        makeDnPaymentLayout = (RelativeLayout) findViewById(R.id.relayout_makeDNPayment);

        applicantNameText = (TextView) findViewById(R.id.tv_ApplicantName);
        applicantCnicText = (TextView) findViewById(R.id.tv_ApplicantCNIC);
        applicantMobileText = (TextView) findViewById(R.id.tv_ApplicantMobileNo);
        applicantAddressText = (TextView) findViewById(R.id.tv_ApplicantAddress);
        trackingIdText = (TextView) findViewById(R.id.tv_TrackingID);
        trackingIdInput = (AutoCompleteTextView) findViewById(R.id.auc_TrackingID);
        nextStageText = (TextView) findViewById(R.id.tv_NextStage);

        // Opens the payment web page in OnlineDNPaymentActivity. The tracking ID is taken from the
        // trackingId field, which only a successful lookup sets, and this screen finishes
        // afterwards.
        onlineBillPaymentButton = (Button) findViewById(R.id.btn_onlinebillpayment);
        onlineBillPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TrackENCApplicationActivity.this, OnlineDNPaymentActivity.class);
                String paymentLink = "https://tracking-portal.example/pay_demand_notice_test.php?txt_tracking_id=" + trackingId;
                intent.putExtra("LINK", paymentLink);
                startActivity(intent);
                finish();
            }
        });

        // The order of this list sets the order of the picker rows. Selection is matched by label
        // text, not by position.
        bankNames = new ArrayList<String>();
        bankNames.add("Allied Bank Limitted (ABL)");
        bankNames.add("United Bank Limitted (UBL)");
        bankNames.add("Bank Of Punjab (BOP)");
        bankNames.add("Bank Alfalah");
        bankNames.add("Summit Bank");
        bankNames.add("Meezan Bank");
        bankNames.add("Habib Bank Limitted (HBL)");
        bankNames.add("Standard Chatered Bank");
        bankNames.add("Muslim Commercial Bank (MCB)");
        bankNames.add("Faysal Bank");
        bankNames.add("Bank Al-Habib");

        // The same ListPickerDialog and BankSelectListener types also drive the company picker
        // further down.
        bankDialog = new ListPickerDialog(TrackENCApplicationActivity.this, bankNames, "SELECT BANK");
        bankDialog.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                // The selected label is trimmed and compared with each known bank name to choose a
                // login URL. If no branch matches, loginLink stays null and that null is what goes
                // into the LINK extra.
                String loginLink = null;
                if (item.trim().equals("Allied Bank Limitted (ABL)")) {
                    loginLink = "https://login.abl.com/oam/server/obrareq.cgi?encquery%3Df7qZahZtYEAY6hGxXjF3MtgrAvmL6BbD3cKXivomJbrt0dX9fCszj8%2BkP65f9AkeQ7V%2FSww0Z2klt%2BMMajGXgB9u65RznDkJ%2BTEAwmQWXfncG4USpha0z1u8KeowHu3V%2BU%2FnCCA%2BNJl%2Fjh5C1XZdxrxQNxtYqI%2FzqvdvpCIfeu2X5%2B0fKZy8UdyrPTXGAaFQGiMi8IvADf%2B41JejPY2AvH1TN%2F9WOBsDvbVZAnf8gLPcRA1KP%2B1KsqaKNsJQq6VC587UD83ImlAAGlOiBvXoXQiHgICpi5Sc5Tr2x0VJboU8M5BOME4r2XKTsioVQRk%2FOC%2BLL5OhFrOOW8m9i8JMhR9uPmEWPpXg17FfVEdb4xo%3D%20agentid%3Dobdx-18-prod%20ver%3D1%20crmethod%3D2&ECID-Context=1.005cjqG1wCh3b6YzLofP8A0003Y10000Sl%3BkXjE";
                } else if (item.trim().equals("Habib Bank Limitted (HBL)")) {
                    loginLink = "https://www.hblibank.com.pk/Login";
                } else if (item.trim().equals("United Bank Limitted (UBL)")) {
                    loginLink = "https://www.ubldigital.com/UBL-Digital/UBL-Netbanking";
                } else if (item.trim().equals("Bank Of Punjab (BOP)")) {
                    loginLink = "https://www.bop.com.pk/BoP";
                } else if (item.trim().equals("Bank Alfalah")) {
                    loginLink = "https://netbanking.bankalfalah.com/ib/Login.aspx#";
                } else if (item.trim().equals("Summit Bank")) {
                    loginLink = "https://ib.summitbank.com.pk/ib/login.do";
                } else if (item.trim().equals("Standard Chatered Bank")) {
                    loginLink = "https://online.standardchartered.com/nfs/ibank/pk/foa/login.htm";
                } else if (item.trim().equals("Meezan Bank")) {
                    loginLink = "https://ebanking.meezanbank.com/AmbitRetailFrontEnd/login";
                } else if (item.trim().equals("Muslim Commercial Bank (MCB)")) {
                    loginLink = "https://online.mcb.com.pk/T001/ENULogin.jsp";
                } else if (item.trim().equals("Faysal Bank")) {
                    loginLink = "https://digi.faysalbank.com/AmbitRetailFrontEnd/login";
                } else if (item.trim().equals("Bank Al-Habib")) {
                    loginLink = "https://www.bankalhabib.com/i-banking";
                }

                // Each bank opens the same OnlineDNPaymentActivity, which receives the URL as the
                // LINK extra, and then this screen finishes.
                Intent intent = new Intent(TrackENCApplicationActivity.this, OnlineDNPaymentActivity.class);
                intent.putExtra("LINK", loginLink);
                startActivity(intent);
                finish();
            }
        });

        // Tapping the first wallet row checks through checkPackageInstalled whether the wallet
        // package is on the device, which decides between launching it and opening its store page.
        easyPaisaLayout = (LinearLayout) findViewById(R.id.linlayout_easyPaisa);
        easyPaisaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String status;
                if (checkPackageInstalled(TrackENCApplicationActivity.this, "pk.com.telenor.phoenix")) {
                    status = "EasyPaisa App is Installed";
                    PackageManager manager = getPackageManager();
                    // getLaunchIntentForPackage builds the launcher intent for the installed
                    // package, and that intent is started directly.
                    Intent i = manager.getLaunchIntentForPackage("pk.com.telenor.phoenix");
                    startActivity(i);
                } else {
                    status = "EasyPaisa App is NOT Installed";
                    try {
                        // When the app is absent, an ACTION_VIEW intent opens the store page for
                        // the package. A failure to start it is caught and shown as a toast, so
                        // the screen stays open.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pk.com.telenor.phoenix"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(TrackENCApplicationActivity.this.getApplicationContext(), "Unable to Connect Try Again...",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                // Records under the "AppCheck" tag which of the two branches ran.
                Log.i("AppCheck", status);
            }
        });

        // Works the same way as the first wallet row, but for a second wallet package: launch it
        // if installed, otherwise open its store page.
        jazzCashLayout = (LinearLayout) findViewById(R.id.linlayout_jazzCash);
        jazzCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String status;
                if (checkPackageInstalled(TrackENCApplicationActivity.this, "com.techlogix.mobilinkcustomer")) {
                    status = "JazzCash App is Installed";
                    PackageManager manager = getPackageManager();
                    Intent i = manager.getLaunchIntentForPackage("com.techlogix.mobilinkcustomer");
                    startActivity(i);
                } else {
                    status = "JazzCash App is NOT Installed";
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.techlogix.mobilinkcustomer"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(TrackENCApplicationActivity.this.getApplicationContext(), "Unable to Connect Try Again...",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                Log.i("AppCheck", status);
            }
        });


        // "0" is the default and means no ID has been saved yet. The value is written only after a
        // successful lookup, from the text that was typed in.
        SharedPreferences sp = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
        String tracking_id = sp.getString("ENC_TRACKING_ID", "0");
        if (!tracking_id.equals("0")) {
            trackingIdInput.setText(tracking_id);
        }

        // A lookup needs non-blank input and a connected network. The text is trimmed before both
        // the check and the request, so an input of only spaces is rejected here.
        nextButton = (Button) findViewById(R.id.btn_Next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trackingIdInput.getText().toString().trim().equals("")) {
                    Toast.makeText(TrackENCApplicationActivity.this, "First Enter Correct Tracking I.D OR CNIC No", Toast.LENGTH_SHORT).show();
                } else {
                    if (checkInternetConnection(TrackENCApplicationActivity.this)) {
                        hideKeyboard(TrackENCApplicationActivity.this);
                        // Params go in a fixed order: index 0 is the tracking ID and index 1 is
                        // the company code, which doInBackground reads by position.
                        new TrackingRequestTask().execute(trackingIdInput.getText().toString().trim(), companyCode);
                    } else {
                        Toast.makeText(TrackENCApplicationActivity.this, "First Turn On Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The details card is set visible only after a reply with a non-failure status has been
        // parsed.
        trackingDetailsCard = (CardView) findViewById(R.id.cardView_TrackingDetails);
        currentStatusText = (TextView) findViewById(R.id.tv_currentstatusofENC);

        selectDiscoCard = (CardView) findViewById(R.id.cardView_SelectDISCO);
        selectedDiscoText = (TextView) findViewById(R.id.tv_SelectDISCO);
        // The listener reads distributionDialog when clicked. The field is assigned further down
        // in this same onCreate, so it is set before any click can arrive.
        selectDiscoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                distributionDialog.show();
            }
        });

        // Company labels for the second picker; the selection listener maps each label to its
        // code.
        ArrayList<String> distrdiscoNames = new ArrayList<String>();
        distrdiscoNames.add("LESCO");
        distrdiscoNames.add("GEPCO");
        distrdiscoNames.add("FESCO");
        distrdiscoNames.add("IESCO");
        distrdiscoNames.add("MEPCO");
        distrdiscoNames.add("PESCO");
        distrdiscoNames.add("HESCO");
        distrdiscoNames.add("SEPCO");
        distrdiscoNames.add("QESCO");
        distrdiscoNames.add("TESCO");

        // On selection, the chosen label is shown in the card and companyCode is updated. The next
        // lookup then sends the new code.
        distributionDialog = new ListPickerDialog(TrackENCApplicationActivity.this, distrdiscoNames, "SELECT DISTRIBUTION COMPANY");
        distributionDialog.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String item, int pos) {
                selectedDiscoText.setText(item);
                // Labels are compared exactly, without trimming. For example, picking the sixth
                // entry sets companyCode to "26", so a later request body ends with comp_code=26.
                // An unmatched label leaves the previous code in place.
                if (item.equals("LESCO")) companyCode = "11";
                else if (item.equals("GEPCO")) companyCode = "12";
                else if (item.equals("FESCO")) companyCode = "13";
                else if (item.equals("IESCO")) companyCode = "14";
                else if (item.equals("MEPCO")) companyCode = "15";
                else if (item.equals("PESCO")) companyCode = "26";
                else if (item.equals("HESCO")) companyCode = "37";
                else if (item.equals("SEPCO")) companyCode = "38";
                else if (item.equals("QESCO")) companyCode = "48";
                else if (item.equals("TESCO")) companyCode = "59";
            }
        });

    }


    /**
     * Runs the lookup request off the main thread. onPreExecute shows a blocking progress dialog,
     * doInBackground returns the raw reply text or the sentinel "FALSE", and onPostExecute parses
     * the reply on the main thread.
     */
    private class TrackingRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Every checked exception in this block becomes the string "FALSE", so onPostExecute
            // tells a failure apart from a reply only by that value.
            try {
                //Define URL where to send data
                URL url = new URL("https://tracking-portal.example/api/track_app_api.php");

                //Send POST DATA request
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) is needed before getOutputStream, which is what lets the form
                // body be written as the POST payload.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                //to send a data we need to obtain the output stream to write data
                OutputStream os = conn.getOutputStream();

                //Encode data before we add POST Param
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter( os, "UTF-8"));
                // Builds a form-urlencoded body with UTF-8 encoding. For example, params "123 45"
                // and "15" give tracking_id=123+45&comp_code=15, because URLEncoder turns a space
                // into '+'.
                String data = URLEncoder.encode("tracking_id", "UTF-8") + "=" + URLEncoder.encode(params[0],"UTF-8") + "&" +
                        URLEncoder.encode("comp_code", "UTF-8") + "=" + URLEncoder.encode(params[1],"UTF-8");
                // The writer is flushed and closed before the response is read, so the whole body
                // has been sent by the time getInputStream is called.
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();


                // getInputStream raises an IOException for a failed HTTP status, and that lands in
                // the IOException catch below as "FALSE".
                InputStream ins = conn.getInputStream();
                BufferedReader read = new BufferedReader(new InputStreamReader(ins));
                //char buffer in the memory
                responseBuilder = new StringBuilder();
                //temp variable to store response from the stream
                String line = "";
                // Lines are joined with "\n", and the trailing newline is removed by the trim on
                // return. A multi-line JSON reply is therefore passed on whole.
                while((line = read.readLine()) != null){
                    //Append line
                    responseBuilder.append(line+"\n");
                }
                //Close connection
                conn.disconnect();
                //We have a string to return
                return responseBuilder.toString().trim();

            } catch (MalformedURLException e) {
                // Malformed URL and protocol errors are logged under the parsing tag and treated
                // like a missing record.
                Log.e("AppParsingError", "Json parsing error: " + e.getMessage());
                return "FALSE";
            } catch (ProtocolException e) {
                Log.e("AppParsingError", "Json parsing error: " + e.getMessage());
                return "FALSE";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "FALSE";
            } catch (IOException e) {
                // IOException is caught after its subclasses, so the more specific handlers above
                // run first.
                e.printStackTrace();
                return "FALSE";
            }
        }

        /**
         * Creates the builder and the progress dialog fresh for each run. setCancelable(false)
         * keeps the user from dismissing the dialog while the request is running.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(TrackENCApplicationActivity.this);
            progressDialog = new ProgressDialog(TrackENCApplicationActivity.this);
            progressDialog.setTitle("Tracking ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Runs on the main thread with the value returned by doInBackground. The progress dialog
         * is dismissed on both paths before anything else is shown.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // "FALSE" is the sentinel from doInBackground and is reported as no record. A reply
            // whose text is exactly FALSE would be handled the same way.
            if (result.equals("FALSE")) {
                progressDialog.dismiss();
                Toast.makeText(TrackENCApplicationActivity.this.getApplicationContext(), "Sorry No Record Found", Toast.LENGTH_LONG).show();
            } else {
                progressDialog.dismiss();
                try {
                    Log.w("AppresultTrackENC", result);
                    // A reply that is not a JSON object, or that lacks any key read with
                    // getString, throws a JSONException and is reported as no record below.
                    JSONObject jsonObject = new JSONObject(result);

                    // A status of "0" or "false" means the server rejected the lookup. Its msg is
                    // shown as a toast, and the input and Next button stay visible for another
                    // try.
                    if(jsonObject.getString("status").equals("0") || jsonObject.getString("status").equals("false")){
                        Toast.makeText(TrackENCApplicationActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The status is used as the current stage number. For example, status "3"
                        // with total_stages "7" shows "Stage" on one line and "3/7" under it.
                        stageText.setText("Stage" + "\n" + jsonObject.getString("status").trim() + "/" + jsonObject.getString("total_stages").trim());
                        //Here check if next status is present or not?
                        if(jsonObject.getString("next_status_desc").trim().equals("0")){
                            // A next_status_desc of "0" means there is no next stage, so both the
                            // next-stage row and its separator are hidden.
                            nextStageLayout.setVisibility(View.GONE);
                            separatorView.setVisibility(View.GONE);
                        }else{
                            nextStageText.setText(jsonObject.getString("next_status_desc").trim());
                        }
                        applicationTypeText.setText(jsonObject.getString("application_type").trim());
                        statusDescText.setText(jsonObject.getString("msg"));
                        trackingIdText.setText("Tracking ID : "+ jsonObject.getString("tracking_id"));
                        // Stores the trimmed tracking ID from the reply. The payment button builds
                        // its link from this value.
                        trackingId = jsonObject.getString("tracking_id").trim();
                        applicantNameText.setText(jsonObject.getString("applicant_name"));
                        applicantCnicText.setText(jsonObject.getString("applicant_cnic"));
                        applicantMobileText.setText(jsonObject.getString("applicant_mobile"));
                        applicantAddressText.setText(jsonObject.getString("applicant_address"));

                        // Day counts default to "0" and are replaced only when the server value is
                        // neither empty nor the text "null". A missing count is therefore compared
                        // as 0.
                        String totalDaysTakenString = "0";
                        String totalDaysAllowedString = "0";
                        String takenDaysCurrentStatusString = "0";
                        String allowedDaysCurrentStatusString = "0";

                        if (!jsonObject.getString("taken_days_cur_status").equals("") && !jsonObject.getString("taken_days_cur_status").equals("null"))
                            takenDaysCurrentStatusString = jsonObject.getString("taken_days_cur_status");
                        if (!jsonObject.getString("allowed_days_cur_status").equals("") && !jsonObject.getString("allowed_days_cur_status").equals("null"))
                            allowedDaysCurrentStatusString = jsonObject.getString("allowed_days_cur_status");
                        if (!jsonObject.getString("total_days_allowed").equals("") && !jsonObject.getString("total_days_allowed").equals("null"))
                            totalDaysAllowedString = jsonObject.getString("total_days_allowed");
                        if (!jsonObject.getString("total_days_taken").equals("") && !jsonObject.getString("total_days_taken").equals("null"))
                            totalDaysTakenString = jsonObject.getString("total_days_taken");

                        // As coded, the elapsed field shows allowed_days_cur_status.
                        // remainingDaysText and totalRemainingDaysText are filled further down
                        // with taken_days_cur_status and total_days_taken.
                        totalDaysAllowedText.setText(totalDaysAllowedString);
                        elapsedDaysText.setText(allowedDaysCurrentStatusString);
                        // Marks the whole application as late when the total days taken exceed the
                        // total allowed. For example, 45 taken against 30 allowed turns the total
                        // in red and shows "Delayed". Equal values, such as 30 and 30, are not
                        // late.
                        if (Integer.parseInt(totalDaysTakenString) > Integer.parseInt(totalDaysAllowedString)) {
                            totalRemainingDaysText.setTextColor(Color.parseColor("#FB1504"));
                            delayedStatusText.setText("Delayed");
                            delayedStatusText.setTextColor(Color.parseColor("#FB1504"));
                        }
                        // The same comparison for the current stage alone: taken days above the
                        // stage's allowed days turn that stage's day count red. This check does
                        // not change the "Delayed" label.
                        if (Integer.parseInt(takenDaysCurrentStatusString) > Integer.parseInt(allowedDaysCurrentStatusString)) {
                            remainingDaysText.setTextColor(Color.parseColor("#FB1504"));
                        }

                        remainingDaysText.setText(takenDaysCurrentStatusString);
                        totalRemainingDaysText.setText(totalDaysTakenString);

                        // After a success, the details card replaces the entry form: the input
                        // layout, the instructions and the Next button are hidden, and the title
                        // changes.
                        trackingDetailsCard.setVisibility(View.VISIBLE);

                        trackingIdInputLayout.setVisibility(View.GONE);
                        instructionsText.setVisibility(View.GONE);
                        formTitleText.setText("NEW CONNECTION APPLICATION TRACKING");
                        nextButton.setVisibility(View.GONE);
                        // Saves the trimmed text as the user typed it, not the tracking_id from
                        // the server, under the key that onCreate reads to fill the input. commit
                        // writes it synchronously.
                        SharedPreferences spp = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
                        SharedPreferences.Editor editor = spp.edit();
                        editor.putString("ENC_TRACKING_ID", trackingIdInput.getText().toString().trim());
                        editor.commit();
                    }
                } catch (JSONException e) {
                    // A parse failure is shown with the same "no record" toast as a failed
                    // request, so the user sees no difference between the two.
                    e.printStackTrace();
                    Toast.makeText(TrackENCApplicationActivity.this.getApplicationContext(), "Sorry No Record Found", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Returns the tracking input of the given activity instance. Each static getter below likewise
     * returns one view or dialog field of the instance passed in.
     */
    static AutoCompleteTextView getTrackingIdInput(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.trackingIdInput;
    }

    static Button getNextButton(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.nextButton;
    }

    static CardView getTrackingDetailsCard(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.trackingDetailsCard;
    }

    static TextView getStageText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.stageText;
    }

    static TextView getStatusDescText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.statusDescText;
    }

    static LinearLayout getNextStageLayout(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.nextStageLayout;
    }

    static ListPickerDialog getDistributionDialog(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.distributionDialog;
    }

    static TextView getApplicantAddressText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.applicantAddressText;
    }

    static TextView getApplicantCnicText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.applicantCnicText;
    }

    static TextView getApplicantMobileText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.applicantMobileText;
    }

    static TextView getApplicantNameText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.applicantNameText;
    }

    static TextView getApplicationTypeText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.applicationTypeText;
    }

    static TextView getNextStageText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.nextStageText;
    }

    static TextView getDelayedStatusText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.delayedStatusText;
    }

    static TextView getSelectedDiscoText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.selectedDiscoText;
    }

    static TextView getTrackingIdText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.trackingIdText;
    }

    static TextView getElapsedDaysText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.elapsedDaysText;
    }

    static TextView getFormTitleText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.formTitleText;
    }

    static TextView getInstructionsText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.instructionsText;
    }

    static TextView getRemainingDaysText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.remainingDaysText;
    }

    static TextView getTotalDaysAllowedText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.totalDaysAllowedText;
    }

    static TextView getTotalRemainingDaysText(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.totalRemainingDaysText;
    }

    static TextInputLayout getTrackingIdInputLayout(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.trackingIdInputLayout;
    }

    static View getSeparatorView(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.separatorView;
    }

    /**
     * Delegates to the instance's isPackageInstalled; the wallet row listeners call it through
     * this static form.
     */
    static boolean checkPackageInstalled(TrackENCApplicationActivity trackENCApplicationActivity, String packageName) {
        return trackENCApplicationActivity.isPackageInstalled(packageName);
    }

    /**
     * Delegates to the instance's hasInternetConnection. The Next button calls it before starting
     * a lookup.
     */
    static boolean checkInternetConnection(TrackENCApplicationActivity trackENCApplicationActivity) {
        return trackENCApplicationActivity.hasInternetConnection();
    }

}
