/*
 * Shows one consumer's meter and billing details in three tabs that swap fragments into a single
 * frame: daily reads passed in through the launching intent, monthly consumption fetched through a
 * two-step authenticated HTTP exchange, and bill information fetched either by a background
 * request thread or by one GET call. The reference number comes from the "Ref_No" intent extra and
 * is handed to every request and fragment. Endpoints and credentials are Base64-decoded from
 * native getters backed by the library loaded in the static block, so that block must run before
 * any getter is called. Each network task shows a non-cancellable progress dialog in onPreExecute,
 * does its I/O in doInBackground, then on the UI thread dismisses the dialog and either recolors
 * the tab bar and replaces the fragment or shows a toast.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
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

import app.billing.BillingInfoFragment;
import app.billing.DailyReadFragment;
import app.billing.HttpTextFetcher;
import app.billing.MonthlyBillingFragment;
import app.billing.SoapRequestThread;

/**
 * Holds the screen's state: the tasks below write their parsed results into instance fields on a
 * worker thread, and the matching onPostExecute reads those fields on the UI thread to build the
 * next fragment.
 */
public class AMR_DetailsActivity extends AppCompatActivity {
    /**
     * Rebuilt on each successful monthly request; every line of the response body is appended
     * followed by a newline.
     */
    StringBuilder monthlyResponse;
    /**
     * Both the manager and the transaction are fetched again before each replace, because a
     * committed transaction cannot be reused.
     */
    private FragmentManager fragManager;
    private FragmentTransaction fragTransaction;
    private TextView backButton;
    private TextView dailyReadText;
    private TextView monthlyReadText;
    private TextView informationText;
    private TextView appTitle;
    private LinearLayout dailyReadLayout;
    private LinearLayout monthlyBillingLayout;
    private LinearLayout informationLayout;
    /**
     * Set only in the bill-info GET branch from the "TOKEN" preferences; MonthlyBillTask declares
     * its own local token, which shadows this field.
     */
    String token;
    /**
     * Holds the first line of the authorization response; stays null until a monthly request gets
     * an HTTP 200 reply.
     */
    String authResponse = null;
    /**
     * This is static and shared with the request thread, which writes the billing response here;
     * volatile, so BillInfoTask's wait loop sees that write. BillInfoTask reads it as START
     * (pending), FALSE (failed) or JSON.
     */
    public static volatile String lastBillingResponse;
    AlertDialog.Builder dialogBuilder;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and the matching
     * onPostExecute dismisses whichever dialog is current at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Kept as a field rather than a local, so it can be disconnected on the path where the
     * authorization status is not "1".
     */
    HttpURLConnection monthlyConnection = null;

    /**
     * Bill fields filled by BillInfoTask.doInBackground and read by its onPostExecute;
     * kwhConsumption and totalKwh are set only in the GET branch, and a field a run does not set
     * keeps its value from an earlier run (null the first time).
     */
    private String kwhConsumption, totalKwh, surcharge, currentAmount, netBillAfterPayment, meterStatus, consumerName, consumerAddress, billMonth, tariffDescription, billDueDate, netBill, currMonthPayment;
    /**
     * Thirteen slots, one per month suffix 1 to 13 in the response keys; which slot gets which
     * month differs between the two BillInfoTask branches, as traced at each block of assignments.
     */
    private String[] paymentHistory = new String[13];
    private String[] assessmentHistory = new String[13];
    private String[] consumptionHistory = new String[13];
    String ceoKey = "CEO_K";

    /**
     * Loads the native "keys" library so the native getters can be resolved, and sets
     * lastBillingResponse to "" so it is never null before the first bill-info request.
     */
    static
    {
        System.loadLibrary("keys");
        lastBillingResponse = "";
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none, which gives false here.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Writes the JSON as UTF-8 into the request body; the caller must have called
     * setDoOutput(true) first, because getOutputStream opens the connection and, without that,
     * throws a ProtocolException.
     */
    private void writeRequestBody(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream out = conn.getOutputStream();
        BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        wr.write(jsonObject.toString());
        wr.flush();
        wr.close();
        out.close();
    }

    /**
     * Asks for confirmation before leaving: "No" passes a null listener, so it just closes the
     * dialog, while "Yes" opens the reference-input screen and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Really want to leave?")
                .setMessage("Are you sure you want to go back?")
                .setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent mainIntent = new Intent(AMR_DetailsActivity.this, AMR_InputReferenceNo.class);
                AMR_DetailsActivity.this.startActivity(mainIntent);
                finish();
            }
        }).create().show();
    }
    /**
     * Implemented in the "keys" library; each getter returns Base64 text that callers decode with
     * Base64.DEFAULT into a URL or a credential before use.
     */
    public native String getAMR_Code();
    public native String getAMR_UserName();
    public native String getAMR_Password();
    public native String getAMR_Authorization();
    public native String getAMR_MonthlyBilling();
    public native String getPITC_BILLING_API_LINK();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amr_details);

        appTitle = (TextView) findViewById(R.id.tv_app_name);
        appTitle.setText("DAILY CONSUMPTION");

        dailyReadLayout = (LinearLayout) findViewById(R.id.linlayout_dailyRead);
        dailyReadText = (TextView) findViewById(R.id.tv_dailyRead);
        dailyReadText.setBackgroundColor(Color.parseColor("#011273"));
        dailyReadText.setTextColor(Color.parseColor("#ffffff"));
        dailyReadLayout.setBackgroundColor(Color.parseColor("#DBDBDB"));
        // The daily tab needs no network: it rebuilds the fragment from the intent extras. The ""
        // + prefix turns a missing DailyRead extra into the text "null", while Ref_No must be
        // present because trim() is called on it.
        dailyReadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragManager = getSupportFragmentManager();
                fragTransaction = fragManager.beginTransaction();
                Log.w("Alex2","" + getIntent().getStringExtra("DailyRead"));
                fragTransaction.replace(R.id.frame, new DailyReadFragment("" + getIntent().getStringExtra("DailyRead"), getIntent().getStringExtra("Ref_No").trim())).commit();

                // Tab colors follow one pattern in every handler: the selected tab gets #011273
                // with white text on a #DBDBDB layout, and the other two get #EEEEEE with black
                // text.
                appTitle.setText("DAILY CONSUMPTION");
                informationText.setBackgroundColor(Color.parseColor("#EEEEEE"));
                informationText.setTextColor(Color.parseColor("#000000"));
                informationLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                dailyReadText.setBackgroundColor(Color.parseColor("#011273"));
                dailyReadText.setTextColor(Color.parseColor("#FFFFFF"));
                dailyReadLayout.setBackgroundColor(Color.parseColor("#DBDBDB"));
                monthlyReadText.setBackgroundColor(Color.parseColor("#EEEEEE"));
                monthlyReadText.setTextColor(Color.parseColor("#000000"));
                monthlyBillingLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
        });

        // Unlike onBackPressed, returns without asking and passes firsttimerun_flag "false" to the
        // reference-input screen.
        backButton = (TextView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AMR_DetailsActivity.this, AMR_InputReferenceNo.class);
                intent.putExtra("firsttimerun_flag","false");
                AMR_DetailsActivity.this.startActivity(intent);
                finish();
            }
        });

        monthlyBillingLayout = (LinearLayout) findViewById(R.id.linlayout_MonthlyBilling);
        monthlyReadText = (TextView) findViewById(R.id.tv_monthlyRead);
        // Checks connectivity before starting the task; the four parameters must stay in this
        // order (decoded username, password, code, then the trimmed reference), because
        // MonthlyBillTask reads them by index 0 to 3.
        monthlyBillingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkConnected()) {
                    new MonthlyBillTask().execute(new String(Base64.decode(getAMR_UserName(), Base64.DEFAULT)), new String(Base64.decode(getAMR_Password(), Base64.DEFAULT)), new String(Base64.decode(getAMR_Code(), Base64.DEFAULT)), getIntent().getStringExtra("Ref_No").trim());
                }
                else {
                    Toast.makeText(AMR_DetailsActivity.this, "First Turn On Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        informationLayout = (LinearLayout) findViewById(R.id.linlayout_information);
        informationText = (TextView) findViewById(R.id.tv_information);
        // Passes Ref_No untrimmed; BillInfoTask reads characters 2 and 3 of it, so the extra must
        // be at least four characters long.
        informationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkConnected()) {
                    new BillInfoTask().execute(getIntent().getStringExtra("Ref_No"));
                }
                else
                {
                    Toast.makeText(getApplicationContext(), " Internet Connection Failed\n Turn ON your WiFi or Data Connection", Toast.LENGTH_LONG).show();

                }

            }
        });

        // Same commit as the daily tab's handler, so the first screen matches what pressing that
        // tab shows.
        fragManager = getSupportFragmentManager();
        fragTransaction = fragManager.beginTransaction();
        Log.w("Alex2","" + getIntent().getStringExtra("DailyRead"));
        fragTransaction.replace(R.id.frame, new DailyReadFragment("" + getIntent().getStringExtra("DailyRead"), getIntent().getStringExtra("Ref_No").trim())).commit();

    }

    /**
     * Fetches monthly data in two steps: first posts the credentials to the authorization URL to
     * get a privatekey, then posts the reference number with that key to the monthly billing URL.
     * It returns the trimmed response body, "Auth_Failed" for a non-200 reply, an empty reply or a
     * status other than "1", or "FALSE" for any caught exception.
     */
    private class MonthlyBillTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Both request URLs are decoded on the worker thread right before use, so a
                // malformed decoded URL ends as a MalformedURLException and the result "FALSE".
                URL authURL = new URL(new String(Base64.decode(getAMR_Authorization(), Base64.DEFAULT)));
                HttpURLConnection authConn = (HttpURLConnection) authURL.openConnection();
                authConn.setRequestMethod("POST");
                authConn.setRequestProperty("Accept", "application/json");
                authConn.setRequestProperty("Content-Type", "application/json; utf-8");
                // Content-Length is the byte count of the JSON in the platform default charset,
                // while writeRequestBody encodes it as UTF-8. The JSON is built twice from the
                // same array, so both copies have the same length.
                String authPayload[] = {strings[0], strings[1], strings[2]};
                authConn.setRequestProperty("Content-Length", Integer.toString(buildCredentials(authPayload).toString().getBytes().length));
                // The three credentials go in request headers as well as in the JSON body.
                authConn.setRequestProperty("username", strings[0]);
                authConn.setRequestProperty("password", strings[1]);
                authConn.setRequestProperty("code", strings[2]);
                authConn.setDoOutput(true);
                authConn.setDoInput(true);
                // writeRequestBody already opens the connection through getOutputStream, so the
                // following connect() does nothing; getResponseCode then blocks until the server
                // replies.
                writeRequestBody(authConn, buildCredentials(authPayload));
                authConn.connect();
                int authStatus = authConn.getResponseCode();

                // Only HTTP 200 counts as success; any other code closes the connection and
                // returns "Auth_Failed".
                if (authStatus == HttpURLConnection.HTTP_OK) {

                    Log.w("AlexResponseString","Status OK");
                    InputStream in = new BufferedInputStream(authConn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    JSONObject jsonObject;
                    String token, status;

                    // Only the first line of the auth response is read, so the service must return
                    // its JSON on a single line; the connection is closed after that read.
                    authResponse = reader.readLine();
                    authConn.disconnect();

                    // A null line means the body was empty, which also ends as "Auth_Failed".
                    if (authResponse != null) {

                        jsonObject = new JSONObject(authResponse);
                        status = jsonObject.getString("status");
                        // The status is compared as text; getString turns a numeric value into
                        // text, so {"status":1} and {"status":"1"} both pass. A missing status or
                        // privatekey key throws JSONException and gives "FALSE".
                        if (status.equals("1")) {
                            token = jsonObject.getString("privatekey");
                            Log.w("Alexstatus",jsonObject.getString("status"));

                            // The key from the first step goes in the "privatekey" header, and the
                            // body is form-encoded; for example the reference "12 345" is sent as
                            // reference_number=12+345.
                            URL url = new URL(new String(Base64.decode(getAMR_MonthlyBilling(), Base64.DEFAULT)));
                            monthlyConnection = (HttpURLConnection) url.openConnection();
                            monthlyConnection.setRequestMethod("POST");
                            monthlyConnection.setRequestProperty("privatekey", token);
                            monthlyConnection.setDoOutput(true);
                            monthlyConnection.setDoInput(true);
                            OutputStream outputStream = monthlyConnection.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                            String data = URLEncoder.encode("reference_number", "UTF-8") + "=" + URLEncoder.encode(strings[3], "UTF-8");
                            writer.write(data);
                            writer.flush();
                            writer.close();
                            outputStream.close();
                            InputStream inputStream = monthlyConnection.getInputStream();
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                            monthlyResponse = new StringBuilder();
                            String line;
                            // Reads to the end of the stream, adding "\n" after each line, then
                            // trim() removes the last newline before the text is returned.
                            while ((line = bufferedReader.readLine()) != null) {
                                monthlyResponse.append(line).append("\n");
                            }
                            monthlyConnection.disconnect();
                            Log.w("AlexString30",""+monthlyResponse);
                            return monthlyResponse.toString().trim();
                        }
                        // Non-null here only if an earlier run of the task created a connection,
                        // since this run has not opened one on this path.
                        if (monthlyConnection != null) {
                            monthlyConnection.disconnect();
                        }
                    }
                    return "Auth_Failed";
                }
                else
                {
                    authConn.disconnect();
                    return "Auth_Failed";
                }
            }

            catch (MalformedURLException | ProtocolException e) {
                Log.e("AlexParsingError", "Json parsing error: " + e.getMessage());
                return "FALSE";
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "FALSE";
            }
            catch (IOException e) {
                e.printStackTrace();
                return "FALSE";
            }

            catch (JSONException e) {
                e.printStackTrace();
                return "FALSE";
            }
        }

        /**
         * Runs on the UI thread and dismisses the dialog on every path. A JSON reply with status
         * "1" highlights the monthly tab and hands the raw text to MonthlyBillingFragment, status
         * "0" shows the server's message, any other status shows nothing more, and a reply that is
         * not JSON is shown as it stands in a toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.equals("Auth_Failed"))
            {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Authentication Failed", Toast.LENGTH_LONG).show();
            }
            else if(!result.equals("FALSE")) {
                progressDialog.dismiss();
                JSONObject data;

                Log.w("AlexResult",result);
                try {
                    data = new JSONObject(result);
                    if (data.getString("status").equals("1")) {
                        appTitle.setText("MONTHLY CONSUMPTION");
                        informationText.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        informationText.setTextColor(Color.parseColor("#000000"));
                        informationLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        dailyReadText.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        dailyReadText.setTextColor(Color.parseColor("#000000"));
                        dailyReadLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        monthlyReadText.setBackgroundColor(Color.parseColor("#011273"));
                        monthlyReadText.setTextColor(Color.parseColor("#FFFFFF"));
                        monthlyBillingLayout.setBackgroundColor(Color.parseColor("#DBDBDB"));
                        fragManager = getSupportFragmentManager();
                        fragTransaction = fragManager.beginTransaction();
                        fragTransaction.replace(R.id.frame, new MonthlyBillingFragment(result, getIntent().getStringExtra("Ref_No").trim())).commit();

                    } else if (data.getString("status").equals("0")) {

                        Toast.makeText(AMR_DetailsActivity.this, data.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AMR_DetailsActivity.this, result, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Data Loading Failed", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the UI thread before doInBackground; the dialog is non-cancellable, so it stays
         * up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(AMR_DetailsActivity.this);
            progressDialog = new ProgressDialog(AMR_DetailsActivity.this);
            progressDialog.setTitle("Please wait ...");
            progressDialog.setMessage("Loading Monthly AMR Consumption Data ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Expects at least three entries in the order username, password, code, and puts them under
     * fixed keys. In org.json, putting a null value removes the key, so a null entry is left out
     * of the object instead of being stored.
     */
    public JSONObject buildCredentials(String[] credentialsList) {
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("username", credentialsList[0]);
            credentials.put("password", credentialsList[1]);
            credentials.put("code", credentialsList[2]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return credentials;
    }

    /**
     * Chooses the source by the characters at indices 2 and 3 of the reference: "11" uses
     * SoapRequestThread and the shared static field, anything else uses one GET call. For example
     * "12345678901234" gives "34" and takes the GET branch. Both branches fill the same fields and
     * return "TRUE" or "FALSE".
     */
    private class BillInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            final String refNo = strings[0];
            JSONObject obj, jObjBasicInfo, jObjConsumptionInfo;
            HttpTextFetcher httpTextFetcher = new HttpTextFetcher();


                // substring(2, 4) needs a reference of at least four characters, and this call is
                // outside every try block in this method.
                if (refNo.substring(2, 4).equals("11")) {
                    try {

                        // Resets the shared field to START before starting the thread, so the wait
                        // loop below cannot pick up a result left by an earlier request.
                        lastBillingResponse = "START";
                        SoapRequestThread requestThread = new SoapRequestThread();
                        // The request field is set before start(), so the thread sees the
                        // reference when it runs.
                        requestThread.request = refNo;
                        requestThread.join();
                        requestThread.start();


                        // wait until the request thread replaces the START marker
                        while (lastBillingResponse == "START") {
                            try {
                                Thread.sleep(20);
                            } catch (Exception e) {
                                lastBillingResponse = "FALSE";
                            }
                        }

                        // Any value other than "FALSE" is parsed as JSON, so a blank or malformed
                        // reply throws JSONException and ends as "FALSE".
                        if (!lastBillingResponse.equals("FALSE")) {
                            try {
                                Log.w("AlexLESCOBillingAPI", lastBillingResponse);

                                // This branch reads currentAmount from "netBillAfterPayment" and
                                // netBillAfterPayment from "netBill", and does not set netBill,
                                // totalKwh or kwhConsumption, so those keep their earlier values.
                                jObjBasicInfo = new JSONObject(lastBillingResponse).getJSONObject("basicInfo");
                                billMonth = jObjBasicInfo.getString("billMonth");
                                Log.w("AlexBillingMonth", billMonth);
                                currentAmount = jObjBasicInfo.getString("netBillAfterPayment");
                                Log.w("AlexCurrentAmount", currentAmount);
                                netBillAfterPayment = jObjBasicInfo.getString("netBill");
                                Log.w("AlexNetBill", netBillAfterPayment);
                                meterStatus = jObjBasicInfo.getString("meter1Status");
                                Log.w("AlexMeterStatus", meterStatus);
                                consumerName = jObjBasicInfo.getString("consumerName");
                                consumerAddress = jObjBasicInfo.getString("consumerAddress1");
                                tariffDescription = jObjBasicInfo.getString("tariffDescription");
                                billDueDate = jObjBasicInfo.getString("billDueDate");
                                surcharge = jObjBasicInfo.getString("LatePaymentSurcharge");

                                // Parses the whole response a second time to reach histInfo.
                                jObjConsumptionInfo = new JSONObject(lastBillingResponse).getJSONObject("histInfo");

                                // In this branch slot 0 takes month 13 and slot i takes month i
                                // for 1 to 12; for example consumptionHistory[3] is gbHistMM3. The
                                // payment block below uses the same mapping.
                                consumptionHistory[0] = jObjConsumptionInfo.getString("gbHistMM13");
                                consumptionHistory[1] = jObjConsumptionInfo.getString("gbHistMM1");
                                consumptionHistory[2] = jObjConsumptionInfo.getString("gbHistMM2");
                                consumptionHistory[3] = jObjConsumptionInfo.getString("gbHistMM3");
                                consumptionHistory[4] = jObjConsumptionInfo.getString("gbHistMM4");
                                consumptionHistory[5] = jObjConsumptionInfo.getString("gbHistMM5");
                                consumptionHistory[6] = jObjConsumptionInfo.getString("gbHistMM6");
                                consumptionHistory[7] = jObjConsumptionInfo.getString("gbHistMM7");
                                consumptionHistory[8] = jObjConsumptionInfo.getString("gbHistMM8");
                                consumptionHistory[9] = jObjConsumptionInfo.getString("gbHistMM9");
                                consumptionHistory[10] = jObjConsumptionInfo.getString("gbHistMM10");
                                consumptionHistory[11] = jObjConsumptionInfo.getString("gbHistMM11");
                                consumptionHistory[12] = jObjConsumptionInfo.getString("gbHistMM12");

                                paymentHistory[0] = jObjConsumptionInfo.getString("payment13");
                                paymentHistory[1] = jObjConsumptionInfo.getString("payment1");
                                paymentHistory[2] = jObjConsumptionInfo.getString("payment2");
                                paymentHistory[3] = jObjConsumptionInfo.getString("payment3");
                                paymentHistory[4] = jObjConsumptionInfo.getString("payment4");
                                paymentHistory[5] = jObjConsumptionInfo.getString("payment5");
                                paymentHistory[6] = jObjConsumptionInfo.getString("payment6");
                                paymentHistory[7] = jObjConsumptionInfo.getString("payment7");
                                paymentHistory[8] = jObjConsumptionInfo.getString("payment8");
                                paymentHistory[9] = jObjConsumptionInfo.getString("payment9");
                                paymentHistory[10] = jObjConsumptionInfo.getString("payment10");
                                paymentHistory[11] = jObjConsumptionInfo.getString("payment11");
                                paymentHistory[12] = jObjConsumptionInfo.getString("payment12");
                                // Assessment runs the other way here: slot 12 takes month 13, slot
                                // 11 takes month 1, and slot 0 takes month 12, so slot i holds
                                // month 12 - i for i up to 11.
                                assessmentHistory[12] = jObjConsumptionInfo.getString("gbHistAssment13");
                                assessmentHistory[11] = jObjConsumptionInfo.getString("gbHistAssment1");
                                assessmentHistory[10] = jObjConsumptionInfo.getString("gbHistAssment2");
                                assessmentHistory[9] = jObjConsumptionInfo.getString("gbHistAssment3");
                                assessmentHistory[8] = jObjConsumptionInfo.getString("gbHistAssment4");
                                assessmentHistory[7] = jObjConsumptionInfo.getString("gbHistAssment5");
                                assessmentHistory[6] = jObjConsumptionInfo.getString("gbHistAssment6");
                                assessmentHistory[5] = jObjConsumptionInfo.getString("gbHistAssment7");
                                assessmentHistory[4] = jObjConsumptionInfo.getString("gbHistAssment8");
                                assessmentHistory[3] = jObjConsumptionInfo.getString("gbHistAssment9");
                                assessmentHistory[2] = jObjConsumptionInfo.getString("gbHistAssment10");
                                assessmentHistory[1] = jObjConsumptionInfo.getString("gbHistAssment11");
                                assessmentHistory[0] = jObjConsumptionInfo.getString("gbHistAssment12");
                                // Reached only when every key is present; a missing key throws
                                // before this point, which can leave the arrays holding values
                                // from two different responses, though "FALSE" then keeps them
                                // from being shown.
                                return "TRUE";
                            } catch (JSONException e) {
                                Log.e("AlexParsingError", "Json parsing error: " + e.getMessage());
                                return "FALSE";
                            }

                        } else {

                            return "FALSE";
                        }
                    } catch (Exception e) {
                        return "FALSE";

                    }
                }

            else {
                    // The token falls back to "0" when none is stored. The URL is the decoded base
                    // followed directly by the reference and the token, with no separator; for
                    // example reference "12345678901234" and token "0" append "123456789012340".
                    SharedPreferences prefs = getSharedPreferences("TOKEN", MODE_PRIVATE);
                    token = prefs.getString("token", "0");
                    String billUrl = new String(Base64.decode(getPITC_BILLING_API_LINK(), Base64.DEFAULT)) + refNo + token; //Main URL
                    String res = httpTextFetcher.fetch(billUrl);
                    Log.e("AlexResponsefromurl:", "" + res);


                    // A null result from the fetcher counts as failure, without any parsing.
                    if (res != null) {
                        try {

                            obj = new JSONObject(res);
                            jObjBasicInfo = obj.getJSONObject("basicInfo");
                            billMonth = jObjBasicInfo.getString("billMonth");
                            Log.w("AlexBillingMonth", billMonth);
                            currentAmount = jObjBasicInfo.getString("currAmntDue");
                            Log.w("AlexCurrentAmount", currentAmount);
                            netBillAfterPayment = jObjBasicInfo.getString("netBillAfterPayment");
                            netBill = jObjBasicInfo.getString("netBill");
                            Log.w("AlexNetBill", netBillAfterPayment);
                            meterStatus = jObjBasicInfo.getString("meter1Status");
                            Log.w("AlexMeterStatus", meterStatus);
                            consumerName = jObjBasicInfo.getString("consumerName");
                            consumerAddress = jObjBasicInfo.getString("consumerAddress1");
                            tariffDescription = jObjBasicInfo.getString("tariffDescription");
                            billDueDate = jObjBasicInfo.getString("billDueDate");
                            // kwhTotMeters holds the number of meters as text and is compared with
                            // "1" after trimming below.
                            totalKwh = jObjBasicInfo.getString("kwhTotMeters");
                            JSONArray array = obj.getJSONArray("metersInfo");
                            Log.w("AlexTotalMeters", totalKwh);
                            Log.w("AlexMeterInfoArray", "" + array);


                            // With exactly one meter, the consumption comes from the first
                            // metersInfo entry; otherwise kwhConsumption keeps its earlier value.
                            if (totalKwh.trim().equals("1")) {
                                jObjConsumptionInfo =  array.getJSONObject(0);
                                kwhConsumption = jObjConsumptionInfo.getString("mtrKwhConsump");
                                Log.w("AlexKWHConsumption_1", kwhConsumption);
                            }
                            surcharge = jObjBasicInfo.getString("LatePaymentSurcharge");
                            currMonthPayment = jObjBasicInfo.getString("currMonthPayment");
                            // A blank surcharge becomes "0", so the fragment always gets a
                            // number-like value for it.
                            if (surcharge.equals("")) {
                                surcharge = "0";
                            }
                            jObjConsumptionInfo = new JSONObject(res).getJSONObject("histInfo");

                            // In this branch slot i holds month 13 - i: slot 12 is month 1 and
                            // slot 0 is month 13, so for example consumptionHistory[3] is
                            // gbHistMM10. The payment block below uses the same mapping.
                            consumptionHistory[12] = jObjConsumptionInfo.getString("gbHistMM1");
                            consumptionHistory[11] = jObjConsumptionInfo.getString("gbHistMM2");
                            consumptionHistory[10] = jObjConsumptionInfo.getString("gbHistMM3");
                            consumptionHistory[9] = jObjConsumptionInfo.getString("gbHistMM4");
                            consumptionHistory[8] = jObjConsumptionInfo.getString("gbHistMM5");
                            consumptionHistory[7] = jObjConsumptionInfo.getString("gbHistMM6");
                            consumptionHistory[6] = jObjConsumptionInfo.getString("gbHistMM7");
                            consumptionHistory[5] = jObjConsumptionInfo.getString("gbHistMM8");
                            consumptionHistory[4] = jObjConsumptionInfo.getString("gbHistMM9");
                            consumptionHistory[3] = jObjConsumptionInfo.getString("gbHistMM10");
                            consumptionHistory[2] = jObjConsumptionInfo.getString("gbHistMM11");
                            consumptionHistory[1] = jObjConsumptionInfo.getString("gbHistMM12");
                            consumptionHistory[0] = jObjConsumptionInfo.getString("gbHistMM13");

                            paymentHistory[12] = jObjConsumptionInfo.getString("payment1");
                            paymentHistory[11] = jObjConsumptionInfo.getString("payment2");
                            paymentHistory[10] = jObjConsumptionInfo.getString("payment3");
                            paymentHistory[9] = jObjConsumptionInfo.getString("payment4");
                            paymentHistory[8] = jObjConsumptionInfo.getString("payment5");
                            paymentHistory[7] = jObjConsumptionInfo.getString("payment6");
                            paymentHistory[6] = jObjConsumptionInfo.getString("payment7");
                            paymentHistory[5] = jObjConsumptionInfo.getString("payment8");
                            paymentHistory[4] = jObjConsumptionInfo.getString("payment9");
                            paymentHistory[3] = jObjConsumptionInfo.getString("payment10");
                            paymentHistory[2] = jObjConsumptionInfo.getString("payment11");
                            paymentHistory[1] = jObjConsumptionInfo.getString("payment12");
                            paymentHistory[0] = jObjConsumptionInfo.getString("payment13");


                            // Assessment runs straight here, slot i holding month i + 1, so
                            // assessmentHistory[0] is gbHistAssment1 and assessmentHistory[12] is
                            // gbHistAssment13.
                            assessmentHistory[0] = jObjConsumptionInfo.getString("gbHistAssment1");
                            assessmentHistory[1] = jObjConsumptionInfo.getString("gbHistAssment2");
                            assessmentHistory[2] = jObjConsumptionInfo.getString("gbHistAssment3");
                            assessmentHistory[3] = jObjConsumptionInfo.getString("gbHistAssment4");
                            assessmentHistory[4] = jObjConsumptionInfo.getString("gbHistAssment5");
                            assessmentHistory[5] = jObjConsumptionInfo.getString("gbHistAssment6");
                            assessmentHistory[6] = jObjConsumptionInfo.getString("gbHistAssment7");
                            assessmentHistory[7] = jObjConsumptionInfo.getString("gbHistAssment8");
                            assessmentHistory[8] = jObjConsumptionInfo.getString("gbHistAssment9");
                            assessmentHistory[9] = jObjConsumptionInfo.getString("gbHistAssment10");
                            assessmentHistory[10] = jObjConsumptionInfo.getString("gbHistAssment11");
                            assessmentHistory[11] = jObjConsumptionInfo.getString("gbHistAssment12");
                            assessmentHistory[12] = jObjConsumptionInfo.getString("gbHistAssment13");
                            return "TRUE";

                        } catch (JSONException e) {
                            // A parse failure is only logged, then control falls through to the
                            // "FALSE" return below.
                            Log.e("AlexParsingError", "Json parsing error: " + e.getMessage());

                        }
                        return "FALSE";
                    } else {
                        return "FALSE";
                    }
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.equals("TRUE"))
            {
                progressDialog.dismiss();
                fragManager = getSupportFragmentManager();
                fragTransaction = fragManager.beginTransaction();
                Log.w("Alex2","" + getIntent().getStringExtra("DailyRead"));
                fragTransaction.replace(R.id.frame,new BillingInfoFragment(billMonth,currentAmount, netBillAfterPayment, meterStatus, billDueDate, surcharge, tariffDescription, consumptionHistory,paymentHistory, getIntent().getStringExtra("Ref_No"), consumerName, consumerAddress,assessmentHistory,netBill)).commit();

                appTitle.setText("BILLING INFORMATION");
                informationText.setBackgroundColor(Color.parseColor("#011273"));
                informationText.setTextColor(Color.parseColor("#ffffff"));
                informationLayout.setBackgroundColor(Color.parseColor("#DBDBDB"));
                dailyReadText.setBackgroundColor(Color.parseColor("#EEEEEE"));
                dailyReadText.setTextColor(Color.parseColor("#000000"));
                dailyReadLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                monthlyReadText.setBackgroundColor(Color.parseColor("#EEEEEE"));
                monthlyReadText.setTextColor(Color.parseColor("#000000"));
                monthlyBillingLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));

            }
            else  {
                progressDialog.dismiss();
                Toast.makeText(AMR_DetailsActivity.this, "No data found. Please try again", Toast.LENGTH_LONG).show();
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(AMR_DetailsActivity.this);
            progressDialog = new ProgressDialog(AMR_DetailsActivity.this);
            progressDialog.setTitle("Loading Bill Information ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
