/*
 * Collects a theft report (complainant name, two address lines, city, a company picked from a
 * fixed list and free-text details) along with up to four pictures and one video, then posts the
 * text and pictures to apiUrl as a URL-encoded form. Each attach button toggles on its own label.
 * The first tap sets attachmentMode and opens a picker, and onActivityResult uses that mode to
 * decide which slot receives the result. A second tap clears the slot. The submit button passes
 * the trimmed field texts to TheftReportTask, which encodes the pictures on a background thread,
 * sends the form and shows the server's message in a toast.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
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

import app.billing.AgreementDialog;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import picker.BankSelectListener;
import picker.ListPickerDialog;

import androidx.core.graphics.BitmapCompat;

public class ThefReportingActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Button picture1Button;
    private Button picture2Button;
    private Button picture3Button;
    private Button picture4Button;
    private Button videoButton;
    private Button submitButton;

    /**
     * Both pickers pass this request code, so a video result arrives through the same check in
     * onActivityResult as a picture result. Only attachmentMode tells the two apart.
     */
    private final int imageRequestCode = 1;
    private Bitmap picture1Bitmap= null;
    private Bitmap picture2Bitmap= null;
    private Bitmap picture3Bitmap= null;
    private Bitmap picture4Bitmap= null;
    /**
     * Set from the chosen video's file path. The upload in TheftReportTask reads only the four
     * picture fields.
     */
    private Bitmap videoThumbnail= null;

    Uri selectedMediaUri;
    private final int videoRequestCode = 1;
    /**
     * Says which slot the next picker result fills: 1 to 4 for pictures, 5 for the video, 0 after
     * a removal. It is set just before a picker opens and read when the result comes back.
     */
    int attachmentMode = 0;
    private EditText complainantNameInput;
    private EditText addressLine1Input;
    private EditText addressLine2Input;
    private EditText cityInput;
    private TextView companyTextView;
    private EditText complaintDetailsInput;
    private ImageView backImageView;
    private String apiUrl = "http://www.portal.example/app/Admin/uploads/theft/theft_reporting_api.php";

    static {
        // Loads the native library named keys once, when the class is initialised, before any
        // instance exists.
        System.loadLibrary("keys");
    }
    private String[] mediaPaths = new String[4];
    private int selectedIndex = -1;

    ListPickerDialog companyPicker;
    ProgressDialog progressDialog;

    /**
     * Opens a chooser for any image type. The chosen item comes back to onActivityResult under
     * imageRequestCode.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), imageRequestCode);
    }

    private void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*"); // Set the MIME type for video files
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), imageRequestCode);
    }

    /**
     * Returns the MediaStore DATA column for the first row of the query, or null when the resolver
     * returns no cursor, or one without that column (as document providers do) or without rows.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        } else {
            return null;
        }
    }

    /**
     * Resizes so that the longer side becomes maxSize, keeping the aspect ratio, and the int cast
     * truncates the shorter side. For 1600x1200 the ratio is 1.333 and the result is 800x600. For
     * 1200x1600 the ratio is 0.75 and the result is 600x800. A square takes the else branch and
     * becomes maxSize by maxSize. Smaller inputs are enlarged to the same size.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float aspectRatio = (float) width / height;

        if (aspectRatio > 1) {
            // Landscape orientation
            width = maxSize;
            height = (int) (width / aspectRatio);
        } else {
            // Portrait or square orientation
            height = maxSize;
            width = (int) (height * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus in this
     * activity. If nothing has focus it does nothing. The activity argument only supplies the
     * system service.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for a successful picker result that carries data. A cancelled picker leaves
        // every slot and every button label as it was.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK && data != null) {
            selectedMediaUri = data.getData();
            try {
                if (attachmentMode == 1) {
                    // getBitmap decodes the full image. If it throws an IOException, the label and
                    // toast updates below are skipped, so the button stays on its attach text.
                    picture1Bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedMediaUri);
                    int byteSize=BitmapCompat.getAllocationByteCount(picture1Bitmap);

                    // The label doubles as the attached flag. The click handler compares the
                    // trimmed text to exactly this string, so the two must stay identical.
                    picture1Button.setText("REMOVE PICTURE-1");
                    picture1Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-1 attached successfully!", Toast.LENGTH_LONG).show();
                    // Only bitmaps whose allocation exceeds 400000 bytes are scaled to a longest
                    // side of 800. At 4 bytes per pixel the limit is 100000 pixels. A 400x300
                    // picture (480000 bytes) is therefore scaled up to 800x600, while a 300x300
                    // one (360000 bytes) is kept as decoded.
                    if(byteSize>400000){
                        picture1Bitmap = scaleBitmap(picture1Bitmap, 800);
                    }
                }else if (attachmentMode == 2) {
                    picture2Bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedMediaUri);
                    int byteSize=BitmapCompat.getAllocationByteCount(picture2Bitmap);

                    picture2Button.setText("REMOVE PICTURE-2");
                    picture2Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-2 attached successfully!", Toast.LENGTH_LONG).show();
                    if(byteSize>400000){
                        picture2Bitmap = scaleBitmap(picture2Bitmap, 800);
                    }
                }else if (attachmentMode == 3) {
                    picture3Bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedMediaUri);
                    int byteSize=BitmapCompat.getAllocationByteCount(picture3Bitmap);

                    picture3Button.setText("REMOVE PICTURE-3");
                    picture3Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-3 attached successfully!", Toast.LENGTH_LONG).show();
                    if(byteSize>400000){
                        picture3Bitmap = scaleBitmap(picture3Bitmap, 800);
                    }
                }else if (attachmentMode == 4) {
                    picture4Bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedMediaUri);
                    int byteSize=BitmapCompat.getAllocationByteCount(picture4Bitmap);

                    picture4Button.setText("REMOVE PICTURE-4");
                    picture4Button.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-4 attached successfully!", Toast.LENGTH_LONG).show();
                    if(byteSize>400000){
                        picture4Bitmap = scaleBitmap(picture4Bitmap, 800);
                    }
                }else if (attachmentMode == 5) {
                    // Get the file path from the video's Uri.
                    String videoFilePath = getPathFromUri(selectedMediaUri);
                    // Providers that return no file path end up here. FileNotFoundException is an
                    // IOException, so the catch below shows the failure toast and the video label
                    // stays unchanged.
                    if (videoFilePath == null) {
                        throw new FileNotFoundException("No file path for " + selectedMediaUri);
                    }

                    // Create a thumbnail from the video.
                    videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
                    Log.w("ArloVideoBitmap5", ""+videoThumbnail);
                    videoButton.setText("REMOVE VIDEO");
                    videoButton.setTextColor(Color.parseColor("#393939"));
                    Toast.makeText(ThefReportingActivity.this, "Video attached successfully!", Toast.LENGTH_LONG).show();
                } else {
                    // Any other mode clears all five attachments without touching the button
                    // labels. This includes 0, which the remove handlers set.
                    picture1Bitmap = null;
                    picture2Bitmap = null;
                    picture3Bitmap = null;
                    picture4Bitmap = null;
                    videoThumbnail = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(ThefReportingActivity.this, "Sorry! The selected file could not be attached.", Toast.LENGTH_LONG).show();
            }


        }

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. The dashboard is then started
        // explicitly and finish is called again.
        super.onBackPressed();
        Intent intent = new Intent(ThefReportingActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thef_reporting);
        // Shown each time onCreate runs, before any view is wired.
        new AgreementDialog(ThefReportingActivity.this).show();

        videoButton = findViewById(R.id.btn_choose_Video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed label decides the action. REMOVE VIDEO clears the thumbnail and
                // resets the label; any other text starts the video picker.
                String buttonText = videoButton.getText().toString().trim();
                if (buttonText.equals("REMOVE VIDEO")){
                    attachmentMode =0;
                    videoButton.setText("ATTACH VIDEO");
                    videoButton.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Video removed successfully!", Toast.LENGTH_LONG).show();
                    videoThumbnail = null;
                }else {
                    // Video picker
                    attachmentMode = 5;
                    openVideoPicker();
                }
            }

        });

        picture2Button = findViewById(R.id.btn_choose_Image2);
        picture2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonText = picture2Button.getText().toString().trim();
                if (buttonText.equals("REMOVE PICTURE-2")){
                    attachmentMode=0;
                    picture2Button.setText("ATTACH PICTURE-2");
                    picture2Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-2 removed successfully!", Toast.LENGTH_LONG).show();
                    picture2Bitmap = null;
                }else {
                    // Picture picker
                    attachmentMode = 2;
                    openImagePicker();
                }
            }

        });

        picture3Button = findViewById(R.id.btn_choose_Image3);
        picture3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonText = picture3Button.getText().toString().trim();
                if (buttonText.equals("REMOVE PICTURE-3")){
                    attachmentMode=0;
                    picture3Button.setText("ATTACH PICTURE-3");
                    picture3Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-3 removed successfully!", Toast.LENGTH_LONG).show();
                    picture3Bitmap = null;
                }else {
                    // Picture picker
                    attachmentMode = 3;
                    openImagePicker();
                }
                }
        });

        picture4Button = findViewById(R.id.btn_choose_Image4);
        picture4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonText = picture4Button.getText().toString().trim();
                if (buttonText.equals("REMOVE PICTURE-4")){
                    attachmentMode=0;
                    picture4Button.setText("ATTACH PICTURE-4");
                    picture4Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-4 removed successfully", Toast.LENGTH_LONG).show();
                    picture4Bitmap = null;
                }else {
                    // Picture picker
                    attachmentMode = 4;
                    openImagePicker();
                }
            }
        });


        complainantNameInput = findViewById(R.id.edt_complainantName_value);
        addressLine1Input = findViewById(R.id.edt_address1_value);
        addressLine2Input = findViewById(R.id.edt_address2_value);
        cityInput = findViewById(R.id.edt_city_value);

        complainantNameInput.requestFocus();
        complaintDetailsInput = findViewById(R.id.edt_complaint_details);
        if (complaintDetailsInput != null) {
            complaintDetailsInput.setHorizontallyScrolling(false);
        }

        ArrayList<String> companyList = new ArrayList<>();
        companyList.add("01- LESCO");
        companyList.add("02- GEPCO");
        companyList.add("03- FESCO");
        companyList.add("04- IESCO");
        companyList.add("05- MEPCO");
        companyList.add("06- PESCO");
        companyList.add("07- HESCO");
        companyList.add("08- SEPCO");
        companyList.add("09- QESCO");
        companyList.add("10- TESCO");

        // The listener below writes into companyTextView, which is only assigned further down.
        // This works because the picker can only be shown from that view's click handler, so the
        // field is set before any selection arrives.
        companyPicker = new ListPickerDialog(ThefReportingActivity.this, companyList, "SELECT COMPANY");
        companyPicker.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String company, int position) {
                companyTextView.setText(company);
            }
        });

        companyTextView = findViewById(R.id.spinner_company);
        companyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyPicker.show();
            }
        });


        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(ThefReportingActivity.this);
                // The six trimmed texts are passed in the order TheftReportTask reads them as
                // params[0] to params[5]. Empty fields are sent as empty values. The company text
                // is the last picker selection, or the view's initial text if none was made.
                new TheftReportTask().execute(complainantNameInput.getText().toString().trim(), addressLine1Input.getText().toString().trim(),
                        addressLine2Input.getText().toString().trim(), cityInput.getText().toString().trim(),
                        companyTextView.getText().toString().trim(), complaintDetailsInput.getText().toString().trim());
            }
        });

        backImageView = findViewById(R.id.btn_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as onBackPressed: start the dashboard, then finish this
                // activity.
                Intent intent=new Intent(ThefReportingActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });


        picture1Button = findViewById(R.id.btn_choose_Image);
        picture1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buttonText = picture1Button.getText().toString().trim();
                // Same label toggle as the other picture buttons, here for slot 1.
                if (buttonText.equals("REMOVE PICTURE-1")){
                    picture1Button.setText("ATTACH PICTURE-1");
                    attachmentMode=0;
                    picture1Button.setTextColor(Color.parseColor("#ffffff"));
                    Toast.makeText(ThefReportingActivity.this, "Picture-1 removed successfully!", Toast.LENGTH_LONG).show();
                    picture1Bitmap = null;
                }else {
                    // Picture picker
                    attachmentMode = 1;
                    openImagePicker();
                }
            }
        });

    }

    /* The picture as a Base64 JPEG, or "" when the slot is empty. */
    private String toBase64(Bitmap bitmap) {
        // An empty slot still produces a form field, with an empty value, for example picture1=.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 applies the least JPEG loss, so the encoded size depends mostly on the pixel
        // count left by the scaling step. Base64.DEFAULT inserts line breaks, which URLEncoder
        // later turns into %0A in the form body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /* Posts the report's fields (name, address1, address2, city, company, details) and pictures to apiUrl. */
    private class TheftReportTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            try {
                // names and values are parallel arrays: index i of one pairs with index i of the
                // other. A new field must be added to both at the same position.
                String[] names = {"name", "address1", "address2", "city", "company", "details", "picture1", "picture2", "picture3", "picture4"};
                String[] values = {params[0], params[1], params[2], params[3], params[4], params[5],
                        toBase64(picture1Bitmap), toBase64(picture2Bitmap), toBase64(picture3Bitmap), toBase64(picture4Bitmap)};
                StringBuilder data = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    // Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8.
                    // For example, a name of A B becomes name=A+B at the start of the body.
                    data.append(i == 0 ? "" : "&").append(URLEncoder.encode(names[i], "UTF-8")).append("=").append(URLEncoder.encode(values[i], "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Writing the body opens the connection. The body must be written and closed
                // before getInputStream is called to read the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data.toString());
                writer.flush();
                writer.close();
                os.close();

                // getInputStream throws an IOException for HTTP error statuses. That lands in the
                // catch below and the task yields null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line + "\n");
                }
                conn.disconnect();
                // Lines are rejoined with newlines and the trailing one is trimmed, so a
                // single-line JSON reply comes back unchanged.
                return response.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();
                // null tells onPostExecute to keep its default failure message.
                return null;
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so that onPostExecute can dismiss it.
            // setCancelable(false) keeps the user on this screen until the request finishes.
            progressDialog = new ProgressDialog(ThefReportingActivity.this);
            progressDialog.setTitle("Submitting Report ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Shown when the request failed or the reply has no readable message.
            String message = "Sorry! Complaint Registration Faild";
            try {
                if (result != null) {
                    // The reply must be a JSON object with a string field called message. A
                    // non-JSON body or a missing key throws JSONException, and the default message
                    // stays.
                    message = new JSONObject(result).getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(ThefReportingActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty bodies required by AdapterView.OnItemSelectedListener, which the class declares it
     * implements.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



}
