/*
 * Lets a consumer file an electricity complaint. The form is prefilled from saved preferences, the
 * user picks a category and then a type from list dialogs, may attach a gallery image, and on
 * submit the inputs are checked before a ComplaintSubmitTask runs. The task first fetches the
 * consumer profile for the reference number from a URL decoded from a native-library string, and
 * only when its status is "true" posts a JSON body from buildRequestJson to a second decoded URL.
 * onPreExecute copies the form into fields that buildRequestJson reads, so the task must be
 * started with execute(). onPostExecute turns sentinel strings or the server's JSON into toasts
 * and dialogs, saving the returned ticket number on success.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import picker.BankSelectListener;
import picker.ListPickerDialog;

import app.billing.HttpTextFetcher;

import androidx.core.graphics.BitmapCompat;

public class ComplainantInfoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * status is written on the background thread from the consumer profile response, and only the
     * exact value "true" lets the complaint be posted.
     */
    String apolloUrl = "", status = "";
    String consumerInfoLink;
    /**
     * Shared with ComplaintSubmitTask, whose constructor replaces it so each submission collects
     * only its own response lines.
     */
    StringBuilder responseBuilder = new StringBuilder();
    ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    Uri selectedImageUri;
    /**
     * doInBackground overwrites this with the Base64 image or an empty string before it calls
     * buildRequestJson.
     */
    String complaintImage = "NILL";
    private EditText refNoInput, mobileInput, nameInput, nearestPlaceInput, complaintDetailsInput;
    private ImageView btnHome, trackComplaintButton;
    private ArrayList<String> typeOptions;
    private ListPickerDialog categoryDialog, typeDialog;
    /**
     * Filled by onPreExecute from the form; categoryId and typeId are the first two characters of
     * the picker labels, so "10-Damaged Transformer - Rural" gives "10" and "1 -Line Complaints"
     * gives "1 ", trimmed to "1" in buildRequestJson.
     */
    private String refNo, mobile, complainantName, nearestPlace, categoryId, typeId, description;
    private TextView categoryView, typeView;
    private Bitmap selectedBitmap = null;
    private Button btnSubmit, attachButton;
    private final int
            pickRequestCode = 1;
    /**
     * Set to 1 just before the picker opens and back to 0 once a picture is taken or removed;
     * onActivityResult decodes the image only while it is 1.
     */
    int pickPending = 0;
    /**
     * Receives the attached bitmap's getByteCount as text, or an empty string when no picture is
     * attached.
     */
    private String imageSize;

    /**
     * Encodes the bitmap as a Base64 JPEG for the JSON body. Bitmaps over 400000 bytes, as
     * measured by BitmapCompat.getAllocationByteCount, use quality 70 and smaller ones use
     * 100. Base64.DEFAULT inserts line breaks into the output.
     */
    private String compressToBase64(Bitmap scaledBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The threshold compares the decoded pixel allocation, not the JPEG size: a 1000 x 1000
        // ARGB_8888 bitmap is 4,000,000 bytes, so it is written at quality 70.
        if (BitmapCompat.getAllocationByteCount(scaledBitmap) > 400000) {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        } else {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] bytes = baos.toByteArray();
        Log.w("RowanTest","ImageToStringMethodAccessed"+ Base64.encodeToString(bytes, Base64.DEFAULT));
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Returns a Base64 string that onCreate decodes into the consumer-profile URL prefix; the
     * trimmed reference number is appended to it in doInBackground.
     */
    public native String getCONSUMER_INFO_API_LINK();

    static {
        // Runs when the class loads, before onCreate, so the native link getters are bound before
        // their first call.
        System.loadLibrary("keys");
    }

    /**
     * Decoded from Base64 on each submission to give the URL the complaint JSON is posted to.
     */
    public native String getAPOLLO_COMP_REG_API_LINK();

    /**
     * Makes the longer side equal maxDimensionSize and scales the other by the aspect ratio,
     * dropping any fraction in the int cast. With max 800, a 4000 x 3000 image (ratio 1.333)
     * becomes 800 x 600 and a 3000 x 4000 image (ratio 0.75) becomes 600 x 800. A square image
     * takes the else branch and stays square; an image smaller than the maximum is enlarged.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxDimensionSize) {
        float widthHeightRatio = (float)
                bitmap.getWidth() / bitmap.getHeight();
        // Maintaining the aspect ratio
        int bitmapWidth = maxDimensionSize;
        int bitmapHeight = maxDimensionSize;

        // If the image's width was greater than height
        if (widthHeightRatio > 1) {
            bitmapHeight
                    = (int) (maxDimensionSize / widthHeightRatio);
        } else {
            bitmapWidth
                    = (int) (maxDimensionSize * widthHeightRatio);
        }
        bitmap = Bitmap.createScaledBitmap(
                bitmap, bitmapWidth, bitmapHeight, true);

        return bitmap;
    }

    public void hideKeyboard(Activity activity) {
        // Uses the passed activity for the service but this activity's focused view for the window
        // token; with no focused view nothing happens.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {

            selectedImageUri = data.getData();

            try {
                //Getting the Bitmap from Gallery
                if (pickPending == 1) {
                    // Decodes the picked image at full resolution; if this throws IOException the
                    // catch below logs it, and the button label and pickPending stay as they were.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    int bitmapSizeByte = BitmapCompat.getAllocationByteCount(selectedBitmap);
                    // The button label doubles as the attachment state: the attach button's click
                    // handler compares it with "REMOVE PICTURE" to decide between removing and
                    // picking.
                    attachButton.setText("REMOVE PICTURE");
                    pickPending = 0;
                    attachButton.setTextColor(Color.parseColor("#FFFDE801"));
                    Toast.makeText(this, "Picture attached successfully!", Toast.LENGTH_LONG).show();
                    // The size is measured before scaling, so only images whose decoded allocation
                    // exceeds 400000 bytes are reduced to a longer side of 800 pixels.
                    if (bitmapSizeByte > 400000) {
                        selectedBitmap = scaleBitmap(selectedBitmap, 800);
                    }
                } else {
                    // A result that arrives while pickPending is 0 discards any picture rather
                    // than attaching it.
                    selectedBitmap = null;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the dashboard is then started explicitly, so back always
        // lands on it.
        super.onBackPressed();
        Intent intent = new Intent(ComplainantInfoActivity.this, DashboardActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complainant_info);
        // The decoded prefix is kept for the whole activity and reused by every submission.
        consumerInfoLink = new String(Base64.decode(getCONSUMER_INFO_API_LINK(), Base64.DEFAULT));
        trackComplaintButton = findViewById(R.id.btn_track_complaint1);
        trackComplaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplainantInfoActivity.this, TrackComplaintAct.class);
                ComplainantInfoActivity.this.finish();
                ComplainantInfoActivity.this.startActivity(intent);
            }
        });

        refNoInput = findViewById(R.id.edt_consumer_referenceNo_value);
        mobileInput = findViewById(R.id.edt_complainant_mobileno_value);
        nameInput = findViewById(R.id.edt_complainantName_value);
        nearestPlaceInput = findViewById(R.id.edt_nearestplace_value);
        complaintDetailsInput = findViewById(R.id.edt_complaint_details);
        // Prefills the form from the "USER_ID" preferences; a missing key shows "0", and a stored
        // reference number of "NILL" leaves the field blank.
        SharedPreferences prefs = getSharedPreferences("USER_ID", MODE_PRIVATE);
        String storedRefNo = prefs.getString("RefNo", "0");
        if (storedRefNo.trim().equals("NILL")) {
            refNoInput.setText("");
        } else {
            refNoInput.setText(prefs.getString("RefNo", "0"));
        }
        mobileInput.setText(prefs.getString("Mobile", "0"));
        nameInput.setText(prefs.getString("CustomerName", "0"));
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard(ComplainantInfoActivity.this);

                // Captured here because buildRequestJson reads the description field, not the
                // EditText.
                description = complaintDetailsInput.getText().toString().trim();
                // The picker labels act as selection state: while a label still shows its
                // placeholder text, nothing has been chosen.
                if ((categoryView.getText().toString().trim()).equals("SELECT COMPLAINT CATEGORY")) {
                    Toast.makeText(ComplainantInfoActivity.this, "Please first select complaint category", Toast.LENGTH_LONG).show();
                } else if ((typeView.getText().toString().trim()).equals("SELECT COMPLAINT TYPE")) {
                    Toast.makeText(ComplainantInfoActivity.this, "Please first select complaint type", Toast.LENGTH_LONG).show();
                } else if ((!(refNoInput.getText().toString().trim()).equals(null) && !(refNoInput.getText().toString().trim()).equals("")) &&
                        ((refNoInput.getText().toString().trim()).length() >= 14) &&
                        (!(mobileInput.getText().toString().trim()).equals(null) && !(mobileInput.getText().toString().trim()).equals("")) &&
                        ((mobileInput.getText().toString().trim()).length() >= 11) &&
                        (!(nameInput.getText().toString().trim()).equals(null) && !(nameInput.getText().toString().trim()).equals("")) &&
                        (!(nearestPlaceInput.getText().toString().trim()).equals(null) && !(nearestPlaceInput.getText().toString().trim()).equals("")) &&
                        (!(description.trim()).equals(null) && !(description.trim()).equals(""))) {

                    // Reached only when the reference number has at least 14 characters, the
                    // mobile number at least 11, and the name, nearest place and description are
                    // not blank.
                    String Meter = refNoInput.getText().toString().trim();
                    // Takes the third and fourth characters, which the 14-character minimum
                    // guarantees exist; for "12151234567890" this is "15", the only value that
                    // proceeds.
                    String companyCode = Meter.substring(2, 4);

                    if (companyCode.equals("15")) {

                        // A fresh task is created on each click because an AsyncTask instance can
                        // be executed only once.
                        new ComplaintSubmitTask(ComplainantInfoActivity.this).execute();

                    } else {
                        Toast.makeText(ComplainantInfoActivity.this, "Sorry this facility is only for VOLTARA customers. Thank You!", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ComplainantInfoActivity.this, "Please first fill all the fields.", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnHome = (ImageView) findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the dashboard before finishing, so the user is not left on an empty back
                // stack.
                Intent i = new Intent(ComplainantInfoActivity.this, DashboardActivity.class);
                startActivity(i);
                ComplainantInfoActivity.this.finish();
            }
        });

        attachButton = (Button) findViewById(R.id.btn_choose_Image);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the button label: "REMOVE PICTURE" means a picture is attached, so
                // clicking clears it and restores the attach label.
                if ((attachButton.getText().toString().trim()).equals("REMOVE PICTURE")) {
                    attachButton.setText("ATTACH PICTURE");
                    attachButton.setTextColor(Color.parseColor("#510113"));
                    pickPending = 0;
                    Toast.makeText(ComplainantInfoActivity.this, "Picture Removed!", Toast.LENGTH_LONG).show();
                    selectedBitmap = null;

                } else {
                    // The flag must be set before the picker opens, because onActivityResult
                    // checks it to decide whether to decode the result.
                    pickPending = 1;
                    openImagePicker();
                }
            }
        });

        // Each label starts with a two-character numeric code that onPreExecute cuts off as the
        // category id.
        ArrayList<String> categoryOptions = new ArrayList<>();
        typeOptions = new ArrayList<>();
        categoryOptions.add("1 -Line Complaints");
        categoryOptions.add("2 -Non-Line Complaint");
        categoryOptions.add("3 -Leads/Requests");

        categoryDialog = new ListPickerDialog(this, categoryOptions, "SELECT COMPLAINT CATEGORY");
        categoryDialog.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String category_name, int category_sel) {
                // Resetting the type label to its placeholder stops a type left from another
                // category from passing validation; typeOptions is cleared and refilled in place
                // because the same list object was given to typeDialog.
                categoryView.setText(category_name);
                typeView.setClickable(true);
                typeView.setText("SELECT COMPLAINT TYPE");
                typeOptions.clear();
                // The "Line Complaints" category offers types 1 to 19.
                if (category_name.equals("1 -Line Complaints")){
                    typeOptions.add("1 -Power Outage");
                    typeOptions.add("2 -Damaged Meter");
                    typeOptions.add("3 -Electric Fire");
                    typeOptions.add("4 -Fluctuation");
                    typeOptions.add("5 -Line Fault");
                    typeOptions.add("6 -Low Voltage - Short Term");
                    typeOptions.add("7 -Low Voltage - Long Term");
                    typeOptions.add("8 -Phase Issue");
                    typeOptions.add("9 -Additional Feeder");
                    typeOptions.add("10-Damaged Transformer - Rural");
                    typeOptions.add("11-Damaged Transformer - Urban");
                    typeOptions.add("12-Transformer Relocation/Augmentation");
                    typeOptions.add("13-Additional Transformer");
                    typeOptions.add("14-Live Fallen Wire");
                    typeOptions.add("15-Service Line Reloc/Improve - Short Term");
                    typeOptions.add("16-LT/HT Line Relocation/Improvement- Long Term");
                    typeOptions.add("17-Meter Sparking/Wire Loose");
                    typeOptions.add("18-Permanent Rectification of Temporary Fix");
                    typeOptions.add("19-Tripping (Due to Transformer)");
                }
                else if (category_name.equals("2 -Non-Line Complaint")){
                    typeOptions.add("20-Meter Position");
                    typeOptions.add("21-Detection Bill");
                    typeOptions.add("22-Delayed Billing (New Connection)");
                    typeOptions.add("23-Late/Non-Delivery of Bill");
                    typeOptions.add("24-Electricity Theft");
                    typeOptions.add("25-Installed Transformer/Meter/Wire Theft");
                    typeOptions.add("26-Bulk Distribution Theft");
                    typeOptions.add("27-Vehicle Theft");
                    typeOptions.add("28-Violation of Energy Conservation Measures");
                    typeOptions.add("29-Electrical Safety");
                    typeOptions.add("30-Defective Meter (1-phase)");
                    typeOptions.add("31-Defective Meter (3-phase)");
                    typeOptions.add("32-Wrong Meter Reading");
                    typeOptions.add("33-No Meter Reading Taken");
                    typeOptions.add("34-Excess Billing");
                    typeOptions.add("35-Under Billing");
                    typeOptions.add("36-Account Information");
                    typeOptions.add("37-Bribery/Corruption");
                    typeOptions.add("38-Delayed Meter Reading");
                }
                else {
                    // The third category gets types 39 to 45 followed by 46 to 48; any other label
                    // gets only types 46 to 48.
                    if (category_name.equals("3 -Leads/Requests")){
                        typeOptions.add("39-Additional Transformer");
                        typeOptions.add("40-Temporary Connection");
                        typeOptions.add("41-Relocation of Meter");
                        typeOptions.add("42-New Connection");
                        typeOptions.add("43-Reconnection");
                        typeOptions.add("44-Change of Sanctioned Load");
                        typeOptions.add("45-Electrification");
                    }
                    typeOptions.add("46-Loadshedding Schedule");
                    typeOptions.add("47-Change of Tariff");
                    typeOptions.add("48-Replacement Distribution Box");
                }
            }
        });
        // Assigned after the category listener is registered, which is safe because that listener
        // runs only after a click on this view.
        categoryView = (TextView) findViewById(R.id.spinner_complaint_category);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryDialog.show();
            }
        });

        // Built on the typeOptions list that the category listener refills, rather than on a fixed
        // list.
        typeDialog = new ListPickerDialog(this, typeOptions, "SELECT COMPLAINT TYPE");
        typeDialog.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String type_name, int category_type) {
                typeView.setText(type_name);
            }
        });
        typeView = (TextView) findViewById(R.id.spinner_complaint_type);
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The type picker stays closed until a category has been chosen, because before
                // that typeOptions is empty.
                if ((categoryView.getText().toString().trim()).equals("SELECT COMPLAINT CATEGORY")) {
                    Toast.makeText(ComplainantInfoActivity.this, "First Select Complaint Category", Toast.LENGTH_SHORT).show();
                } else {
                    typeDialog.show();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void openImagePicker() {
        // Asks any app that can provide an image via ACTION_GET_CONTENT; the chosen content URI
        // comes back to onActivityResult under pickRequestCode.
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), pickRequestCode);
    }

    /**
     * Sends the JSON as UTF-8 and closes the writer and stream; it has to run before the response
     * is read, because getOutputStream is not allowed once the input stream has been opened.
     */
    private void writeJsonBody(HttpURLConnection connection, JSONObject jsonBody) throws IOException {
        Log.w("RowanJSONoBJECT", "" + jsonBody);
        OutputStream os = connection.getOutputStream();
        BufferedWriter isw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        isw.write(jsonBody.toString());
        Log.i(MainActivity.class.toString(), jsonBody.toString());
        isw.flush();
        isw.close();
        os.close();
    }

    /**
     * Reads the fields set by onPreExecute and doInBackground, so calling it before onPreExecute
     * has run makes categoryId.trim() throw NullPointerException. The coordinates are sent empty
     * and the source is fixed at "9".
     */
    public JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ref_no", refNo);
            json.put("mobile", mobile);
            json.put("name", complainantName);
            json.put("x", "");
            json.put("y", "");
            json.put("nearest_place", nearestPlace);
            json.put("cat_id", categoryId.trim());
            json.put("type_id", typeId.trim());
            json.put("source", "9");
            json.put("description", description);
            json.put("complaintimage", complaintImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * An inner class, so it reads the activity's views and fields directly. doInBackground returns
     * "FALSE2" when the consumer profile can't be fetched or parsed, "Not_Found" when the profile
     * status isn't "true", "FALSE1" on an I/O error while posting, and otherwise the trimmed
     * server body, which onPostExecute parses.
     */
    public class ComplaintSubmitTask extends AsyncTask<String, Void, String> {
        HttpURLConnection connection = null;
        private Context context;

        public ComplaintSubmitTask(Context context) {
            this.context = context;
            // Replaces the activity-wide builder so lines from an earlier submission are not added
            // to this one.
            responseBuilder = new StringBuilder();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                HttpTextFetcher httpTextFetcher = new HttpTextFetcher();
                // Reads the EditText from the background thread; a null result from the fetcher
                // counts as a failed profile lookup.
                String consumerInfo = httpTextFetcher.fetch(consumerInfoLink + refNoInput.getText().toString().trim());
                Log.w("Rowan3", "" + consumerInfo);
                if (consumerInfo == null) {
                    return "FALSE2";
                } else {
                    JSONObject jsonObject = new JSONObject(consumerInfo);
                    // Expects {"tblStatus":[{"status":...}]}; a missing key, an empty array or a
                    // body that isn't JSON throws JSONException, which becomes "FALSE2".
                    JSONArray tblStatus = jsonObject.getJSONArray("tblStatus");
                    JSONObject json_statusobj = tblStatus.getJSONObject(0);
                    status = json_statusobj.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.w("RowanJSONError", e.getMessage());
                return "FALSE2";
            }

            String line;

            try {
                Log.w("RowanNewStatus", status);
                // Any status other than the exact string "true", including "TRUE", is reported as
                // a reference number not found.
                if (status.equals("true")) {
                    if (selectedBitmap != null) {
                        // The bitmap chosen in onActivityResult is encoded here, off the UI
                        // thread, just before the body is built.
                        complaintImage = compressToBase64(selectedBitmap);
                        imageSize = "" + selectedBitmap.getByteCount();
                    } else {
                        imageSize = "";
                        complaintImage = "";
                    }
                    JSONObject jsonObject = buildRequestJson();
                    Log.w("RowanjsonObjectResult", "" + jsonObject);
                    // Decodes the posting URL and also stores it in apolloUrl.
                    URL url = new URL(apolloUrl = new String(Base64.decode(getAPOLLO_COMP_REG_API_LINK(), Base64.DEFAULT)));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Limits waiting for response data to 30 seconds; a timeout surfaces as an
                    // IOException and returns "FALSE1".
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-Type", "application/json; utf-8");
                    // Android's default charset is UTF-8, so this length matches the bytes
                    // writeJsonBody writes.
                    byte[] outputInBytes = jsonObject.toString().getBytes();
                    connection.setRequestProperty("Content-Length", Integer.toString(outputInBytes.length));
                    // Opening the output stream inside writeJsonBody already connects, so the
                    // connect() call that follows does nothing further.
                    writeJsonBody(connection, jsonObject);
                    connection.connect();
                    // For HTTP error statuses getInputStream throws IOException, so server errors
                    // end up as "FALSE1".
                    InputStream responseStream = connection.getInputStream();
                    InputStreamReader streamReader = new InputStreamReader(responseStream);
                    Log.w("RowanResponseString", "Status OK");
                    Log.w("RowanResponseString", connection.getResponseMessage());
                    BufferedInputStream bi_ps = new BufferedInputStream(connection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bi_ps));
                    // Lines are joined without separators, which is enough for the JSON parse in
                    // onPostExecute.
                    while ((line = bufferedReader.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                    Log.w("RowanString", "" + responseBuilder);
                    connection.disconnect();
                    return responseBuilder.toString().trim();
                } else {
                    return "Not_Found";
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.w("RowanIO", "" + e.getMessage());
                return "FALSE1";
            }
        }

        @Override
        protected void onPostExecute(final String jsonResult) {
            super.onPostExecute(jsonResult);
            Log.w("RowanJson1", jsonResult);
            if (jsonResult.equals("FALSE1")) {
                progressDialog.dismiss();
                Toast.makeText(ComplainantInfoActivity.this, "Complaint not registered. Please try again. (Apollo)", Toast.LENGTH_LONG).show();
            } else if (jsonResult.equals("FALSE2")) {
                progressDialog.dismiss();
                Toast.makeText(ComplainantInfoActivity.this, "Complaint not registered. Please try again. (Consumer Profile)", Toast.LENGTH_LONG).show();
            } else if (jsonResult.equals("Not_Found")) {
                progressDialog.dismiss();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setCancelable(false);
                alertDialog.setTitle("Incorrect Reference No.");
                alertDialog.setMessage("Please enter correct reference no. and try again. (Reference No. not available in consumer profile)");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            } else {
                try {
                    if (jsonResult.equals("FALSE1") || jsonResult.equals("FALSE2") || jsonResult.equals("Not_Found")) {
                        progressDialog.dismiss();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Sorry!");
                        alertDialog.setMessage("Complaint Registration Failed. Please try later.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    } else {
                        // Any other result is treated as the server body, expected as
                        // {"REGISTER_COMPLAINT":[{"STATUS":...},{"TICKET_NO":...}]}.
                        Log.w("RowanResult", "" + jsonResult);
                        JSONObject json = new JSONObject(jsonResult);
                        JSONArray json_array = json.getJSONArray("REGISTER_COMPLAINT");
                        JSONObject json_tblTitle = json_array.getJSONObject(0);
                        String Status = json_tblTitle.getString("STATUS");
                        Log.w("RowanSTATUS ", Status);
                        // Every STATUS other than "FALSE" counts as success and then needs a
                        // second array element carrying TICKET_NO.
                        if (!Status.equals("FALSE")) {
                            JSONObject json_tblTitle1 = json_array.getJSONObject(1);
                            String tracking_id = json_tblTitle1.getString("TICKET_NO");
                            Log.w("RowanTICKET_NO ", tracking_id);
                            progressDialog.dismiss();

                            // Saves the ticket in the "Ref_Loadshedding" preferences; commit
                            // writes synchronously before the dialog appears.
                            SharedPreferences.Editor editor = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE).edit();
                            editor.putString("TICKET_NO", tracking_id);
                            editor.commit();

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("Tracking ID: " + tracking_id);
                            alertDialog.setMessage("Your complaint submitted successfully!\nPlease note the above tracking ID for future correspondence. Thanks! ");
                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closing the success dialog returns to the dashboard and
                                    // finishes this form.
                                    Intent intent = new Intent(ComplainantInfoActivity.this, DashboardActivity.class);
                                    ComplainantInfoActivity.this.startActivity(intent);
                                    ComplainantInfoActivity.this.finish();
                                }
                            });
                            alertDialog.create().show();
                        } else {
                            // STATUS "FALSE" is shown to the user as a complaint already
                            // registered for this reference number.
                            progressDialog.dismiss();
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle("Sorry!");
                            alertDialog.setMessage("Complaint against this reference number already registered. Please try later.");
                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create().show();
                        }
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Reached for a body that isn't JSON or lacks the expected keys or elements;
                    // the user gets the generic failure dialog.
                    e.printStackTrace();
                    Log.w("RowanResult", jsonResult + " " + e.getMessage());
                    progressDialog.dismiss();
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Sorry!");
                    alertDialog.setMessage("Complaint Registration Failed. Please try later.");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.create().show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress dialog
            alertBuilder = new AlertDialog.Builder(ComplainantInfoActivity.this);
            progressDialog = new ProgressDialog(ComplainantInfoActivity.this);
            progressDialog.setTitle("Submitting Complaint ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            refNo = refNoInput.getText().toString().trim();
            mobile = mobileInput.getText().toString().trim();
            // The click handler's 11-character minimum makes substring(0, 1) safe; a leading zero
            // becomes the 92 prefix, so "03001234567" is sent as "923001234567".
            if (mobile.substring(0, 1).equals("0")) {
                mobile = "92" + mobile.substring(1, mobile.length());
            }

            complainantName = nameInput.getText().toString().trim();
            nearestPlace = nearestPlaceInput.getText().toString().trim();
            // Only the first two label characters are kept, so a one-digit code keeps its space
            // ("1 -Line Complaints" gives "1 "), which buildRequestJson trims; the placeholder
            // text can't reach here because validation rejects it.
            categoryId = categoryView.getText().toString().trim().substring(0, 2);
            typeId = typeView.getText().toString().trim().substring(0, 2);
            // Stays up until one of the onPostExecute branches dismisses it.
            progressDialog.show();
        }

    }

}
