/*
 * Lets a user look up meter-reading data for the reference number tied to their account. On tap,
 * the typed number has its whitespace stripped. It must match the number saved under
 * "USER_ID"/"RefNo". It is then saved to the "Ref_Loadshedding" prefs and the local reference
 * database, and handed to AmrDataTask. The task makes two calls in order: a JSON POST of decoded
 * credentials that must return status "1" with a "privatekey", then a form POST of the reference
 * number that sends that key as a header. A status "1" reply opens AMR_DetailsActivity with the
 * raw reply. The database opened in onCreate stays open until onDestroy, and enteredRefNo is read
 * again in onPostExecute.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.RefDatabaseHelper;
import androidx.appcompat.app.AppCompatActivity;

public class AMR_InputReferenceNo extends AppCompatActivity {
    /**
     * Holds the second (daily-read) request. It stays null until a task gets past authentication,
     * and it can keep a connection from an earlier task run.
     */
    HttpURLConnection connection = null;
    StringBuilder responseBuilder;
    /**
     * savedRefNo starts as "" and is only replaced when the prefs value is not "NILL";
     * enteredRefNo is set on each tap and later passed on to the details screen.
     */
    String savedRefNo = "", enteredRefNo;
    String authResponse = null;
    private CardView dataCard;
    /**
     * Filled from the first column of every stored row in onCreate and used as the autocomplete
     * source.
     */
    List<String> refNumbers = new ArrayList<>();
    private AutoCompleteTextView refNoInput;
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;

    SQLiteDatabase database;
    RefDatabaseHelper dbHelper;

    private ImageView homeButton;

    /**
     * Each native getter returns a Base64 string that is decoded with Base64.DEFAULT before use,
     * whether it is a URL or a credential.
     */
    public native String getAMR_Authorization();
    public native String getAMR_UserName();
    public native String getAMR_Password();
    public native String getAMR_Code();
    public native String getAMR_DailyRead();

    static {
        // Runs when the class is loaded, so the "keys" library is present before any of the native
        // getters above can be called.
        System.loadLibrary("keys");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the dashboard is then started explicitly,
        // without the "firsttimerun_flag" extra that the home button sends.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amr_input_reference_no);

        homeButton = findViewById(R.id.btn_home1);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AMR_InputReferenceNo.this, DashboardActivity.class);
                intent.putExtra("firsttimerun_flag", "false");
                startActivity(intent);
                finish();
            }
        });

        dbHelper = new RefDatabaseHelper(getApplicationContext());
        // One writable handle is kept for the activity's lifetime; it is used by the query below
        // and by saveUser on submit, and closed in onDestroy.
        database = dbHelper.getWritableDatabase();

        Cursor cursor = dbHelper.queryAllUsers(database);
        // moveToFirst returns false on an empty cursor, so with no saved rows the list stays empty
        // and the dropdown offers nothing.
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            do {
                refNumbers.add(cursor.getString(0));
            } while(cursor.moveToNext());
        }
        cursor.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, refNumbers);

        refNoInput = findViewById(R.id.edt_refNo1);

        // "Ref_load" holds the last number submitted; the default "0" means nothing was saved, so
        // the field is left empty in that case.
        SharedPreferences refLoadPrefs = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
        String Ref_no;
        Ref_no = refLoadPrefs.getString("Ref_load", "0");
        if(!Ref_no.equals("0")) {
            refNoInput.setText(Ref_no);
        }

        // Suggestions from refNumbers appear only after two characters have been typed.
        refNoInput.setThreshold(2);
        refNoInput.setAdapter(adapter);

        dataCard = findViewById(R.id.cardviewAMRGetData);

        final SharedPreferences prefs;
        String Ref_No;
        // This runs after the Ref_load prefill, so an account number here overwrites it; if the
        // key is absent its default "0" is not "NILL" and becomes the text.
        prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
        Ref_No = prefs.getString("RefNo", "0");
        if(!Ref_No.trim().equals("NILL")) {
            refNoInput.setText(prefs.getString("RefNo", "0"));
        }

        dataCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(AMR_InputReferenceNo.this);
                // Re-read at each tap; when the value is "NILL", savedRefNo keeps whatever it held
                // before, "" on first use, so no entry can match.
                if(!prefs.getString("RefNo", "0").trim().equals("NILL")) {
                    savedRefNo = prefs.getString("RefNo", "0");
                }
                // Removes all whitespace, not just the ends; e.g. "03 1512 3456 7890" becomes
                // "03151234567890", 14 characters, which passes the length check.
                enteredRefNo = refNoInput.getText().toString().trim().replaceAll("\\s","");

                 // The check runs on the stripped text, and the same stripped text is stored and
                 // sent.
                 if((enteredRefNo.trim().equals("") | enteredRefNo.trim().equals(null) | enteredRefNo.trim().length() < 14)) {
                    // Anything shorter than 14 characters is rejected here; there is no upper
                    // limit, so longer entries go on to the account match.
                    Toast.makeText(getApplicationContext(), "Please Enter Corrent Reference No.", Toast.LENGTH_LONG).show();
                 } else if(!savedRefNo.equals(enteredRefNo.trim())) {
                    // The stripped entry must equal the saved account number character for
                    // character; only then is anything stored or sent.
                    Toast.makeText(AMR_InputReferenceNo.this, "Reference no is not associated with this account.", Toast.LENGTH_LONG).show();
                 } else {

                    // commit() writes synchronously, so the number is kept for the next prefill
                    // even when the network step below is skipped or fails.
                    SharedPreferences.Editor editor = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE).edit();
                    editor.putString("Ref_load", enteredRefNo);
                    editor.commit();

                    // The number is stored with three "0" fields before the online check, so it
                    // reaches the database even when offline.
                    dbHelper.saveUser(enteredRefNo, "0", "0", "0", database);

                    if (isOnline()) {
                        // The four task arguments must stay in this order, because doInBackground
                        // reads them by index: 0 username, 1 password, 2 code, 3 reference number.
                        String username = new String(Base64.decode(getAMR_UserName(), Base64.DEFAULT));
                        String password = new String(Base64.decode(getAMR_Password(), Base64.DEFAULT));
                        String code = new String(Base64.decode(getAMR_Code(), Base64.DEFAULT));
                        String reference_number = enteredRefNo;

                        new AmrDataTask().execute(username, password, code, reference_number);
                    } else
                        Toast.makeText(AMR_InputReferenceNo.this, "First Turn On Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate; the close comes before super.onDestroy.
        database.close();
        super.onDestroy();
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * doInBackground returns one of three kinds of string: "Auth_Failed", "FALSE" for any thrown
     * exception, or the trimmed daily-read body. onPostExecute branches on those.
     */
    private class AmrDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(AMR_InputReferenceNo.this);
            progressDialog = new ProgressDialog(AMR_InputReferenceNo.this);
            progressDialog.setTitle("Please wait ...");
            progressDialog.setMessage("Loading AMR data in progress ...");
            progressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user; each branch of onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Authenticate first, then request the daily read with the returned private key
                String httpUrl = new String(Base64.decode(getAMR_Authorization(), Base64.DEFAULT));
                URL url = new URL(httpUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                String credentials[] = {strings[0], strings[1], strings[2]};

                // The length is taken from a separately built JSON object with the same three
                // fields as the body written below.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(buildCredentialsJson(credentials).toString().getBytes().length));
                // The same credentials go out both as request headers and inside the JSON body.
                urlConnection.setRequestProperty("username", strings[0]);
                urlConnection.setRequestProperty("password", strings[1]);
                urlConnection.setRequestProperty("code", strings[2]);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);

                // Writing the body opens the connection, so the following connect() has no further
                // effect.
                writeJsonBody(urlConnection, buildCredentialsJson(credentials));

                urlConnection.connect();
                // Any status other than 200 ends in "Auth_Failed", with the connection
                // disconnected first.
                int responseCode = urlConnection.getResponseCode();

                if(responseCode == HttpURLConnection.HTTP_OK) {
                    Log.w("AlexResponseString", "Status OK");
                    InputStream authStream = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(authStream));
                    // Only the first line of the auth reply is read and parsed below.
                    authResponse = bufferedReader.readLine();

                    urlConnection.disconnect();
                    if(authResponse != null) {
                        JSONObject dataObject = new JSONObject(authResponse);
                        // getString throws JSONException when "status" or "privatekey" is missing,
                        // and that leads to "FALSE" rather than "Auth_Failed".
                        if(dataObject.getString("status").equals("1")) {
                            String token = dataObject.getString("privatekey");

                            Log.w("Alexstatus", dataObject.getString("status"));

                            httpUrl = new String(Base64.decode(getAMR_DailyRead(), Base64.DEFAULT));

                            url = new URL(httpUrl);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("POST");
                            // The key from the auth reply goes only in this header; the body
                            // carries just the reference number.
                            connection.setRequestProperty("privatekey", token);
                            connection.setDoOutput(true);
                            connection.setDoInput(true);

                            OutputStream outputStream = connection.getOutputStream();
                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                            // Form-encoded, e.g. reference 03151234567890 is sent as
                            // "reference_number=03151234567890".
                            String data = URLEncoder.encode("reference_number", "UTF-8") + "=" + URLEncoder.encode(strings[3], "UTF-8");
                            bufferedWriter.write(data);
                            bufferedWriter.flush();
                            bufferedWriter.close();
                            outputStream.close();

                            InputStream inputStream = connection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            responseBuilder = new StringBuilder();
                            String line;

                            // Lines are rejoined with "\n", and the trim on return drops the final
                            // newline.
                            while((line=reader.readLine()) != null) {
                                responseBuilder.append(line+"\n");
                            }

                            connection.disconnect();
                            Log.w("AlexString30", "" + responseBuilder);

                            return responseBuilder.toString().trim();
                        }
                        // Reached when auth status is not "1"; since connection is a field, this
                        // may close one left from an earlier run.
                        if (connection != null) {
                            connection.disconnect();
                        }

                        return "Auth_Failed";
                    } else return "Auth_Failed";
                } else {
                    urlConnection.disconnect();

                    return "Auth_Failed";
                }
            }
            catch (MalformedURLException | ProtocolException e) {
                Log.e("AlexParsingError", "Json parsing error: " + e.getMessage());
                return "FALSE";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "FALSE";
            } catch (IOException e) {
                e.printStackTrace();
                return "FALSE";
            } catch (JSONException e) {
                e.printStackTrace();
                return "FALSE";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s.equals("Auth_Failed")) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Authentication Failed", Toast.LENGTH_LONG).show();
            } else if(!s.equals("FALSE")) {
                progressDialog.dismiss();
                Log.w("AlexResult", s);

                try {
                    // Status "1" opens the details screen and finishes this one; "0" shows the
                    // server's message. Any other status only dismisses the dialog, and a non-JSON
                    // body is shown raw as a toast.
                    JSONObject dataObject = new JSONObject(s);

                    if(dataObject.getString("status").equals("1")) {
                        Intent intent = new Intent(AMR_InputReferenceNo.this, AMR_DetailsActivity.class);
                        intent.putExtra("Ref_No", enteredRefNo);
                        intent.putExtra("DailyRead", s);
                        startActivity(intent);
                        finish();
                    } else if(dataObject.getString("status").equals("0"))
                        Toast.makeText(AMR_InputReferenceNo.this, dataObject.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(AMR_InputReferenceNo.this, s, Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Data Loading Failed", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Called twice per request, once for Content-Length and once for the body; a JSONException is
     * only logged, so a partly filled object can be returned.
     */
    public JSONObject buildCredentialsJson(String data[]) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("username", data[0]);
            jsonObject.put("password", data[1]);
            jsonObject.put("code", data[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Encodes the JSON as UTF-8 and closes the stream, which completes the request body; it must
     * run before the response is read.
     */
    private void writeJsonBody(HttpURLConnection urlConnection, JSONObject jsonObject) throws IOException {
        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The focused view comes from this activity, not the argument, which only supplies the
        // input method service; with no focused view nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
