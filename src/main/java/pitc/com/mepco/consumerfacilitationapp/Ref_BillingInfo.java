/*
 * Lets the user enter an electricity reference number (autocompleted from numbers saved in a local
 * SQLite table) and then either opens a duplicate-bill screen with a built link or downloads bill
 * data and hands it to the billing-info screen. The typed number is saved in the
 * "Ref_Loadshedding" preferences under "Ref_load" and pre-filled on the next launch. Submitting
 * validates the number, records it in history, checks the network and the two-digit code at index
 * 2–3, then runs BillFetchTask. The task's background step fills this activity's fields, and its
 * UI-thread step copies them into Intent extras. The history database opened in onCreate is closed
 * in onDestroy.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.HttpTextFetcher;
import app.billing.RefDatabaseHelper;
import app.billing.SoapRequestThread;

/**
 * The bill fields below are written by BillFetchTask.doInBackground and read by its onPostExecute.
 * AsyncTask runs these in order, so the UI thread sees the values written in the background.
 */
public class Ref_BillingInfo extends AppCompatActivity {

    private AutoCompleteTextView refNoInput;
    private TextView titleView,instructionsView;
    private Button submitButton,duplicateBillButton;
    private ImageView homeButton;
    String refNo;
    private String consumerName, consumerAddress;
    private String billMonth, currentAmountDue, netBill, meterStatus;
    private String billDueDate, kwhConsumption, latePaymentSurcharge, totalMeters;
    private String tariffDescription, netBillAfterPayment, currMonthPayment;
    String token;
    /**
     * Each of the three 13-slot arrays holds one value per history month. The two fetch branches
     * map the response's numbered keys to slots in different orders: in the HTTP branch gbHistMM1
     * lands in slot 12 and gbHistMM13 in slot 0, but gbHistAssment1 lands in billedAmounts slot 0.
     */
    private String[] payments = new String[13];
    private String[] billedAmounts = new String[13];
    private String[] prevMonths = new String[13];

    /**
     * Filled once in onCreate from column 0 of every history row and wrapped by the autocomplete
     * adapter; numbers saved later in the same session are not added to it.
     */
    List<String> refNoHistory = new ArrayList<String>();
    /**
     * Opened in onCreate, used by the submit handler to save numbers, closed in onDestroy.
     */
    RefDatabaseHelper dbHelper;
    SQLiteDatabase database;

    /**
     * A new dialog is made and shown in each onPreExecute and dismissed on both outcomes of
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network (null) gives false.
     */
    private boolean checkNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tag for logging the raw HTTP response body.
     */
    String logTag = "CEO_K";

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the dashboard is started with
        // firsttimerun_flag "false", the same extra the home button sends.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),DashboardActivity.class);
        intent.putExtra("firsttimerun_flag","false");
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref__billing_info);
        dbHelper = new RefDatabaseHelper(getApplicationContext());
        // The writable handle is kept in a field because the submit handler saves into it later.
        database = dbHelper.getWritableDatabase();
        Cursor cursor = dbHelper.queryAllUsers(database);
        // moveToFirst returns false on an empty table, so the do-while loop runs only when at
        // least one row exists; with no history the list stays empty.
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            do {
                refNoHistory.add(cursor.getString(0));   // Only Reference Number
            } while (cursor.moveToNext());
        }
        cursor.close();
        ArrayAdapter<String> autoAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,refNoHistory);

        refNoInput = (AutoCompleteTextView) findViewById(R.id.edt_refNo1);
        // Suggestions appear once two characters are typed.
        refNoInput.setThreshold(2);
        refNoInput.setAdapter(autoAdapter);

        titleView = (TextView) findViewById(R.id.tv_title);
        instructionsView = (TextView) findViewById(R.id.tv_instructions);
        duplicateBillButton = (Button) findViewById(R.id.btn_ref_getDuplicateBill);
        duplicateBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All whitespace is removed, so "0415 1234 567890" becomes a 14-character number
                // and the length check counts only the non-space characters.
                refNo = refNoInput.getText().toString().replaceAll("\\s","");
                // Any entry shorter than 14 characters after stripping is rejected; a 13-digit
                // entry shows the toast and nothing else happens.
                if (refNo.trim().equals("") | refNo.trim().equals(null) | refNo.trim().length() < 14) {
                    Toast.makeText(getApplicationContext(), "Please Enter Correct Reference No.", Toast.LENGTH_LONG).show();
                }
                else {
                    // The stripped number is saved so the next onCreate pre-fills it.
                    SharedPreferences sb_rLS = getSharedPreferences("Ref_Loadshedding",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sb_rLS.edit();
                    editor.putString("Ref_load", refNo);
                    editor.commit();
                    // Characters at index 2 and 3 form the company code; for "04151234567890" this
                    // gives "15".
                    String sub_Comp_Str = refNo.substring(2,4);
                    String company_name = null;

                    // Maps nine two-digit codes to the lowercase name used in the link path; any
                    // other code leaves company_name null.
                    if(sub_Comp_Str.equals("12")){
                        company_name = "gepco";
                    }else if(sub_Comp_Str.equals("13")){
                        company_name = "fesco";
                    }else if(sub_Comp_Str.equals("14")){
                        company_name = "iesco";
                    }else if(sub_Comp_Str.equals("15")){
                        company_name = "mepco";
                    }else if(sub_Comp_Str.equals("26")){
                        company_name = "pesco";
                    }else if(sub_Comp_Str.equals("37")){
                        company_name = "hesco";
                    }else if(sub_Comp_Str.equals("38")){
                        company_name = "sepco";
                    }else if(sub_Comp_Str.equals("48")){
                        company_name = "qesco";
                    }else if(sub_Comp_Str.equals("59")){
                        company_name = "tesco";
                    }
                    String sub_Comp_Str_1 = refNo.substring(0,2);
                    // The first two digits decide the consumer type: "04" parses to 4 and gives
                    // "general", while "28" gives "industrial" because the threshold is 24.
                    String cons_type = Integer.parseInt(sub_Comp_Str_1)>=24?"industrial":"general";
                    if(checkNetworkConnected()){
                    // Only code "15" gets a link. It is the Base64-decoded native prefix followed
                    // by name + "bill/" + type + "/" + number, so "04151234567890" ends in
                    // "<name>bill/general/04151234567890".
                    if (sub_Comp_Str.equals("15")) {
                        String finalLink = (new String(Base64.decode(getPITC_DUPLICATEBILL_LINK(), Base64.DEFAULT))) + company_name+"bill"+"/"+cons_type+"/" + refNo;
                        // The link travels in the "LINK" extra, and finish removes this screen
                        // from the back stack.
                        Intent intent = new Intent(Ref_BillingInfo.this, DuplicateBillActivity.class);
                        intent.putExtra("LINK", finalLink);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(Ref_BillingInfo.this, "Sorry this facility is only for MEPCO customers. Thank You!", Toast.LENGTH_LONG).show();
                    }
                }else {
                        Toast.makeText(getApplicationContext()," Internet Connection Failed." , Toast.LENGTH_LONG).show();
                    }

                }


            }
        });
        homeButton = (ImageView) findViewById(R.id.btn_home1);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as onBackPressed, without the default back handling.
                Intent intent = new Intent(Ref_BillingInfo.this, DashboardActivity.class);
                intent.putExtra("firsttimerun_flag","false");
                startActivity(intent);
                finish();
            }
        });
        submitButton = (Button) findViewById(R.id.btn_ref_submit);
        SharedPreferences s_rLS = getSharedPreferences("Ref_Loadshedding", Context.MODE_PRIVATE);
        // "0" is the default, meaning no number has been saved; a saved number is shown in the
        // field.
        String reff_n = s_rLS.getString("Ref_load", "0");
        String s_mN = s_rLS.getString("MobileNumber", "0");
        if (!reff_n.equals("0")){
            refNoInput.setText(reff_n);
        }
        // Puts the cursor after the pre-filled text so typing continues at the end.
        refNoInput.setSelection(refNoInput.getText().length());


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same normalization and length rule as the duplicate-bill button.
                refNo = refNoInput.getText().toString().replaceAll("\\s","");
                if (refNo.trim().equals("") | refNo.trim().equals(null) | refNo.trim().length() < 14) {
                    Toast.makeText(getApplicationContext(), "Please Enter Corrent Reference No.", Toast.LENGTH_LONG).show();
                }
                else {

                    SharedPreferences sb_rLS = getSharedPreferences("Ref_Loadshedding",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sb_rLS.edit();
                    // The preference and the history row store the text as typed, including any
                    // spaces, while the fetch below uses the stripped refNo.
                    editor.putString("Ref_load", refNoInput.getText().toString());
                    editor.commit();
                    // Adds a history row with the reference number and three "0" values; it
                    // becomes an autocomplete suggestion on the next launch.
                    dbHelper.saveUser(refNoInput.getText().toString(), "0",
                            "0", "0", database);   // Only Reference Number
                    if(checkNetworkConnected()){

                        // Same index 2–3 code as the duplicate-bill path; only "15" starts the
                        // background fetch, with the trimmed number as its single argument.
                        String sub_Comp_Str = refNo.substring(2,4);
                        if (sub_Comp_Str.equals("15")) {
                            new BillFetchTask().execute(refNo.trim());
                        }
                        else{
                            Toast.makeText(Ref_BillingInfo.this, "Sorry this facility is only for MEPCO customers. Thank You!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(getApplicationContext()," Internet Connection Failed\n Turn ON your WiFi or Data Connection" , Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The history database stays open for the submit button while the screen lives.
        dbHelper.close();
        super.onDestroy();
    }

    // Shared with the SOAP request thread; "START" marks a pending request
    public static String lastResponse = "";

    /**
     * Both natives come from the "keys" library loaded in the static block. The class loads before
     * any instance exists, so the library is present before these methods can be called. Each
     * returns Base64 text that is decoded into a link prefix.
     */
    public native String getPITC_BILLING_API_LINK();

    public native String getPITC_DUPLICATEBILL_LINK();

    static {
        System.loadLibrary("keys");
    }

    /**
     * onPreExecute shows a blocking progress dialog, doInBackground fills the outer fields and
     * returns "TRUE" or "FALSE", and onPostExecute either opens the billing screen or shows a
     * toast.
     */
    private class BillFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... refNum) {
            // Only the first argument is used; the submit handler passes the trimmed reference
            // number.
            String refNo = refNum[0];
            HttpTextFetcher httpTextFetcher = new HttpTextFetcher();
            String sub_Comp_Str = refNo.substring(2,4);
            // Code "11" goes through SoapRequestThread and the static lastResponse handshake;
            // every other code goes through the HTTP fetch in the else branch.
            if(sub_Comp_Str.equals("11")) {
                try {
                    // Set before the thread starts so the polling loop below waits until the
                    // thread overwrites it.
                    lastResponse = "START";
                    SoapRequestThread sr = new SoapRequestThread();
                    sr.request = refNo;
                    sr.join();
                    sr.start();
                    // Polls every 20 ms. An interruption during sleep sets "FALSE", which ends the
                    // loop and is treated as failure.
                    while (lastResponse == "START") {
                        try {
                            Thread.sleep(20);
                        } catch (Exception e) {
                            lastResponse = "FALSE";
                        }
                    }
                    // "FALSE" is the failure marker; anything else is parsed as the JSON response.
                    if (!lastResponse.equals("FALSE")) {
                        String soapResponse = lastResponse;
                        try {
                            Log.w("DevLESCOBillingAPI", soapResponse);
                            JSONObject basicInfoObject = new JSONObject(soapResponse).getJSONObject("basicInfo");
                            billMonth = basicInfoObject.getString("billMonth");
                            Log.w("DevBillingMonth", billMonth);
                            // In this branch currentAmountDue comes from the "netBillAfterPayment"
                            // key and netBillAfterPayment from "netBill"; the netBill field is not
                            // assigned here.
                            currentAmountDue = basicInfoObject.getString("netBillAfterPayment");
                            Log.w("DevCurrentAmount", currentAmountDue);
                            netBillAfterPayment = basicInfoObject.getString("netBill");
                            Log.w("DevNetBill", netBillAfterPayment);
                            meterStatus = basicInfoObject.getString("meter1Status");
                            Log.w("DevMeterStatus", meterStatus);
                            consumerName = basicInfoObject.getString("consumerName");
                            consumerAddress = basicInfoObject.getString("consumerAddress1");
                            tariffDescription = basicInfoObject.getString("tariffDescription");
                            billDueDate = basicInfoObject.getString("billDueDate");
                            latePaymentSurcharge = basicInfoObject.getString("LatePaymentSurcharge");
                            // The response is parsed again to reach the "histInfo" object.
                            JSONObject histInfoObject = new JSONObject(soapResponse).getJSONObject("histInfo");
                            // Slot 0 takes month 13 and slots 1–12 take months 1–12 in order;
                            // payments below use the same layout.
                            prevMonths[0] = histInfoObject.getString("gbHistMM13");
                            prevMonths[1] = histInfoObject.getString("gbHistMM1");
                            prevMonths[2] = histInfoObject.getString("gbHistMM2");
                            prevMonths[3] = histInfoObject.getString("gbHistMM3");
                            prevMonths[4] = histInfoObject.getString("gbHistMM4");
                            prevMonths[5] = histInfoObject.getString("gbHistMM5");
                            prevMonths[6] = histInfoObject.getString("gbHistMM6");
                            prevMonths[7] = histInfoObject.getString("gbHistMM7");
                            prevMonths[8] = histInfoObject.getString("gbHistMM8");
                            prevMonths[9] = histInfoObject.getString("gbHistMM9");
                            prevMonths[10] = histInfoObject.getString("gbHistMM10");
                            prevMonths[11] = histInfoObject.getString("gbHistMM11");
                            prevMonths[12] = histInfoObject.getString("gbHistMM12");
                            payments[0] = histInfoObject.getString("payment13");
                            payments[1] = histInfoObject.getString("payment1");
                            payments[2] = histInfoObject.getString("payment2");
                            payments[3] = histInfoObject.getString("payment3");
                            payments[4] = histInfoObject.getString("payment4");
                            payments[5] = histInfoObject.getString("payment5");
                            payments[6] = histInfoObject.getString("payment6");
                            payments[7] = histInfoObject.getString("payment7");
                            payments[8] = histInfoObject.getString("payment8");
                            payments[9] = histInfoObject.getString("payment9");
                            payments[10] = histInfoObject.getString("payment10");
                            payments[11] = histInfoObject.getString("payment11");
                            payments[12] = histInfoObject.getString("payment12");
                            // Billed amounts are stored in reverse: month 13 in slot 12, month 1
                            // in slot 11, down to month 12 in slot 0.
                            billedAmounts[12] = histInfoObject.getString("gbHistAssment13");
                            billedAmounts[11] = histInfoObject.getString("gbHistAssment1");
                            billedAmounts[10] = histInfoObject.getString("gbHistAssment2");
                            billedAmounts[9] = histInfoObject.getString("gbHistAssment3");
                            billedAmounts[8] = histInfoObject.getString("gbHistAssment4");
                            billedAmounts[7] = histInfoObject.getString("gbHistAssment5");
                            billedAmounts[6] = histInfoObject.getString("gbHistAssment6");
                            billedAmounts[5] = histInfoObject.getString("gbHistAssment7");
                            billedAmounts[4] = histInfoObject.getString("gbHistAssment8");
                            billedAmounts[3] = histInfoObject.getString("gbHistAssment9");
                            billedAmounts[2] = histInfoObject.getString("gbHistAssment10");
                            billedAmounts[1] = histInfoObject.getString("gbHistAssment11");
                            billedAmounts[0] = histInfoObject.getString("gbHistAssment12");

                        } catch (JSONException je) {
                            // A missing key throws JSONException. Fields set before the failure
                            // keep their values, but the "FALSE" result keeps onPostExecute from
                            // using them.
                            Log.e("DevParsingError", "Json parsing error: " + je.getMessage());
                            return "FALSE";

                        }
                        return "TRUE";
                    } else {

                        return "FALSE";
                    }

                } catch (Exception e) {
                    // Any other exception in this branch, such as from the thread calls, also
                    // reports failure.
                    return "FALSE";
                }
            }
            else {
                // The token is read from the "TOKEN" preferences; "0" is used when none is stored.
                SharedPreferences sb_rLS = getSharedPreferences("TOKEN", MODE_PRIVATE);
                token = sb_rLS.getString("token", "0");
                // Prefix, reference number and token are concatenated with no separator between
                // them.
                String finalLink =(new String(Base64.decode(getPITC_BILLING_API_LINK(), Base64.DEFAULT))) + refNo +token;
                String response = httpTextFetcher.fetch(finalLink);
                Log.e(logTag, "Response from url: " + response);
                // A null response is reported as failure without parsing.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject basicInfoObject = jsonObject.getJSONObject("basicInfo");
                        billMonth = basicInfoObject.getString("billMonth");
                        Log.w("DevBillingMonth", billMonth);
                        // Unlike the other branch, the current amount comes from "currAmntDue",
                        // and netBill and netBillAfterPayment are read from separate keys.
                        currentAmountDue = basicInfoObject.getString("currAmntDue");
                        Log.w("DevCurrentAmount", currentAmountDue);
                        netBillAfterPayment = basicInfoObject.getString("netBillAfterPayment");
                        netBill = basicInfoObject.getString("netBill");
                        Log.w("DevNetBill", netBillAfterPayment);
                        meterStatus = basicInfoObject.getString("meter1Status");
                        Log.w("DevMeterStatus", meterStatus);
                        consumerName = basicInfoObject.getString("consumerName");
                        consumerAddress = basicInfoObject.getString("consumerAddress1");
                        tariffDescription = basicInfoObject.getString("tariffDescription");
                        billDueDate = basicInfoObject.getString("billDueDate");
                        totalMeters = basicInfoObject.getString("kwhTotMeters");
                        JSONArray metersInfoArray = jsonObject.getJSONArray("metersInfo");
                        Log.w("DevTotalMeters", totalMeters);
                        Log.w("DevMeterInfoArray", metersInfoArray + "");
                        // Consumption is read from the first meter entry only when the trimmed
                        // meter count is exactly "1".
                        if (totalMeters.trim().equals("1")) {
                            JSONObject meterInfoZObject = metersInfoArray.getJSONObject(0);
                            kwhConsumption = meterInfoZObject.getString("mtrKwhConsump");
                            Log.w("DevKWHConsumption_1", kwhConsumption);
                        }
                        to_get_lt_pt:
                        {
                            // An empty surcharge is normalized to "0" here; onPostExecute applies
                            // the same rule again.
                            latePaymentSurcharge = basicInfoObject.getString("LatePaymentSurcharge");
                            currMonthPayment = basicInfoObject.getString("currMonthPayment");
                            if (latePaymentSurcharge.equals("")) {
                                latePaymentSurcharge = "0";
                            }
                        }
                        // Months and payments fill the slots newest-key-last: month 1 goes to slot
                        // 12 and month 13 to slot 0. Billed amounts go ascending, month 1 to slot
                        // 0 and month 13 to slot 12.
                        JSONObject histInfoObject = new JSONObject(response).getJSONObject("histInfo");
                        prevMonths[12] = histInfoObject.getString("gbHistMM1");
                        prevMonths[11] = histInfoObject.getString("gbHistMM2");
                        prevMonths[10] = histInfoObject.getString("gbHistMM3");
                        prevMonths[9] = histInfoObject.getString("gbHistMM4");
                        prevMonths[8] = histInfoObject.getString("gbHistMM5");
                        prevMonths[7] = histInfoObject.getString("gbHistMM6");
                        prevMonths[6] = histInfoObject.getString("gbHistMM7");
                        prevMonths[5] = histInfoObject.getString("gbHistMM8");
                        prevMonths[4] = histInfoObject.getString("gbHistMM9");
                        prevMonths[3] = histInfoObject.getString("gbHistMM10");
                        prevMonths[2] = histInfoObject.getString("gbHistMM11");
                        prevMonths[1] = histInfoObject.getString("gbHistMM12");
                        prevMonths[0] = histInfoObject.getString("gbHistMM13");
                        payments[12] = histInfoObject.getString("payment1");
                        payments[11] = histInfoObject.getString("payment2");
                        payments[10] = histInfoObject.getString("payment3");
                        payments[9] = histInfoObject.getString("payment4");
                        payments[8] = histInfoObject.getString("payment5");
                        payments[7] = histInfoObject.getString("payment6");
                        payments[6] = histInfoObject.getString("payment7");
                        payments[5] = histInfoObject.getString("payment8");
                        payments[4] = histInfoObject.getString("payment9");
                        payments[3] = histInfoObject.getString("payment10");
                        payments[2] = histInfoObject.getString("payment11");
                        payments[1] = histInfoObject.getString("payment12");
                        payments[0] = histInfoObject.getString("payment13");
                        billedAmounts[0] = histInfoObject.getString("gbHistAssment1");
                        billedAmounts[1] = histInfoObject.getString("gbHistAssment2");
                        billedAmounts[2] = histInfoObject.getString("gbHistAssment3");
                        billedAmounts[3] = histInfoObject.getString("gbHistAssment4");
                        billedAmounts[4] = histInfoObject.getString("gbHistAssment5");
                        billedAmounts[5] = histInfoObject.getString("gbHistAssment6");
                        billedAmounts[6] = histInfoObject.getString("gbHistAssment7");
                        billedAmounts[7] = histInfoObject.getString("gbHistAssment8");
                        billedAmounts[8] = histInfoObject.getString("gbHistAssment9");
                        billedAmounts[9] = histInfoObject.getString("gbHistAssment10");
                        billedAmounts[10] = histInfoObject.getString("gbHistAssment11");
                        billedAmounts[11] = histInfoObject.getString("gbHistAssment12");
                        billedAmounts[12] = histInfoObject.getString("gbHistAssment13");
                    } catch (JSONException je) {

                        // As in the other branch, any missing history key makes the whole fetch
                        // report failure.
                        Log.e("DevParsingError", "Json parsing error: " + je.getMessage());
                        return "FALSE";
                    }
                    return "TRUE";
                } else {
                    return "FALSE";
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            dialogBuilder = new AlertDialog.Builder(Ref_BillingInfo.this);
            progressDialog = new ProgressDialog(Ref_BillingInfo.this);
            progressDialog.setTitle("Loading Bill Information ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result is the "TRUE" or "FALSE" string from doInBackground.
            if (result.equals("TRUE")) {
                progressDialog.dismiss();
                Intent intent = new Intent(Ref_BillingInfo.this, BillingInfoActivity.class);
                intent.putExtra("Billing_Month", billMonth);
                intent.putExtra("Current_Amount_Due", currentAmountDue);
                // An empty netBillAfterPayment is sent as "0" in "Net_Bill". "Net_Bill2" carries
                // netBill unchanged, and that field is assigned only in the HTTP branch.
                if (netBillAfterPayment.equals("")) {
                    intent.putExtra("Net_Bill", "0");
                } else {
                    intent.putExtra("Net_Bill", netBillAfterPayment);
                }

                intent.putExtra("Meter_Status", meterStatus);
                intent.putExtra("Due_Date", billDueDate);
                // An empty surcharge is sent as "0".
                if (latePaymentSurcharge.equals("")) {
                    intent.putExtra("LatePaymentSurcharge", "0");
                } else {
                    intent.putExtra("LatePaymentSurcharge", latePaymentSurcharge);
                }
                intent.putExtra("Tariff_description", tariffDescription);
                // The three 13-slot arrays are passed whole as String[] extras, in the slot order
                // set by the branch that ran.
                intent.putExtra("Prev_Months", prevMonths);
                intent.putExtra("payments", payments);
                // The outer refNo is the stripped number set by the submit click handler.
                intent.putExtra("Ref_No",refNo);
                intent.putExtra("Consumer_Name", consumerName);
                intent.putExtra("Cons_Address1", consumerAddress);
                intent.putExtra("billed_amount", billedAmounts);
                intent.putExtra("Net_Bill2", netBill);
                // finish removes this screen, so going back from the billing screen does not
                // return here.
                startActivity(intent);
                finish();
            } else {
                progressDialog.dismiss();
                // On failure the dialog is closed and the user stays on this screen to retry.
                Toast.makeText(getApplicationContext(), "No data found. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

}
