/*
 * Collects the written details of a complaint and an optional picture, then posts them to a
 * registration web service together with the complainant and category data passed in from the
 * previous screen. onCreate reads the intent extras and wires the buttons. The attach button opens
 * the system picker, and onActivityResult loads the chosen image into the shared bitmap field,
 * shrinking it when it is large. Submit stores the trimmed text in details and starts
 * RegisterComplaintTask, which reads every field through the private getters, sends a form-encoded
 * POST, then parses the JSON reply and shows the tracking number.
 */
package pitc.com.mepco.consumerfacilitationapp;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import androidx.core.graphics.BitmapCompat;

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
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This activity collects the complaint details and registers the complaint
public class ComplaintsRegActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * The two text views are looked up in onCreate but no further use of them appears here.
     */
    private TextView titleView, complaintDetailsView;
    private Button submitButton, backButton, homeButton, chooseImageButton;
    private EditText detailsEditText;
    /**
     * All but details are filled once from the launching intent in onCreate. details is set only
     * when submit is tapped, so it stays null until then.
     */
    private String refNo, mobileNo, name, nearestPlace, complaintCatCode, complaintTypeCode, details;
    AlertDialog.Builder alertBuilder;
    ProgressDialog progressDialog;
    Uri imageUri;
    /**
     * Null means no picture is attached. The submit task then sends the hard-coded image string
     * instead of encoding this bitmap.
     */
    private Bitmap bitmap = null;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult, so
     * results from other requests are ignored.
     */
    private final int IMG_REQUEST = 1;
    /**
     * Set to 1 just before the picker opens and back to 0 on removal or after a successful load.
     * onActivityResult accepts an image only while it is 1.
     */
    int on = 0;

    /**
     * Called from the background task, so compression and encoding run off the UI thread. A bitmap
     * whose allocation exceeds 400000 bytes is compressed at JPEG quality 70, and a smaller one at
     * 100. For example, an 800 by 600 bitmap at four bytes per pixel allocates 1,920,000 bytes and
     * gets quality 70.
     */
    private String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (BitmapCompat.getAllocationByteCount(bitmap) > 400000)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        else
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imgBytes = byteArrayOutputStream.toByteArray();
        Log.w("SamTest", "ImageToStringMethodAccessed" + Base64.encodeToString(imgBytes, Base64.DEFAULT));
        // Base64.DEFAULT breaks the output into lines, and URLEncoder later turns those line
        // breaks into percent escapes in the form body.
        return Base64.encodeToString(imgBytes, Base64.DEFAULT);
    }

    /**
     * The chooser lets the user pick any app that returns content of an image MIME type. The
     * result arrives in onActivityResult under IMG_REQUEST.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMG_REQUEST);
    }

    /**
     * Fits the longer side to desiredSize and keeps the aspect ratio, truncating the other side to
     * an int. A 1600 by 1200 image has ratio 1.333, so it becomes 800 by 600 for size 800. A 1200
     * by 1600 image has ratio 0.75 and becomes 600 by 800. A square image takes the else branch
     * and becomes 800 by 800.
     */
    public Bitmap scaleBitmap(Bitmap sourceBitmap, int desiredSize) {
        float aspectRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
        int targetWidth, targetHeight;
        if (aspectRatio > 1) {
            targetWidth = desiredSize;
            targetHeight = (int) (desiredSize / aspectRatio);
        } else {
            targetHeight = desiredSize;
            targetWidth = (int) (desiredSize * aspectRatio);
        }
        return Bitmap.createScaledBitmap(sourceBitmap, targetWidth, targetHeight, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK, so nothing changes and any
        // earlier bitmap is kept.
        if (requestCode == IMG_REQUEST && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            try {
                // The picker is reached only after on is set to 1, so the else branch runs only if
                // a result arrives while no pick is pending, and it then discards the bitmap.
                if (on == 1) {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    // The size is measured on the full decoded image before any scaling. The
                    // threshold check below therefore looks at the original allocation.
                    int bitsize = BitmapCompat.getAllocationByteCount(bitmap);
                    // This label is the state the choose-image click handler compares against, so
                    // the two strings must stay identical.
                    chooseImageButton.setText("REMOVE PICTURE");
                    on = 0;
                    chooseImageButton.setTextColor(Color.parseColor("#088A08"));
                    Toast.makeText(this, "Picture attached successfully!", Toast.LENGTH_LONG).show();
                    // Only images whose decoded allocation exceeds 400000 bytes are shrunk, to at
                    // most 800 pixels on the longer side. Smaller ones are kept as decoded.
                    if (bitsize > 400000)
                        bitmap = scaleBitmap(bitmap, 800);
                } else {
                    bitmap = null;
                }
            } catch (IOException e) {
                // If decoding fails, the label and flag are left untouched and the bitmap keeps
                // its previous value.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent i = new Intent(ComplaintsRegActivity.this, ComplainantInfoActivity.class);
        i.putExtra("ref_No", refNo);
        i.putExtra("mobile", mobileNo);
        i.putExtra("name", name);
        i.putExtra("nearestplace", nearestPlace);
        // Tags the outgoing intent with the value CompRegActivity.
        i.putExtra("indicator", "CompRegActivity");
        startActivity(i);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints_reg);
        ActionBar actionBar = getSupportActionBar();
        // Show the custom title view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarcomplaintreg);
        // The custom view's parent is the toolbar. Zeroing its insets and padding lets the custom
        // title span the full bar width.
        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        int contentInsetEnd = parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);

        titleView = (TextView) findViewById(R.id.complaint_title_details);
        complaintDetailsView = (TextView) findViewById(R.id.tv_complaint_details);
        Intent in = getIntent();
        // Each of these extras must be present. doInBackground URL-encodes them, and
        // URLEncoder.encode fails on null with an exception that its IOException handler does not
        // catch. The key names, including "NearestPlance", must match what the launching screen
        // puts in.
        refNo = in.getStringExtra("Ref_No");
        mobileNo = in.getStringExtra("Mobile_No");
        name = in.getStringExtra("Name");
        nearestPlace = in.getStringExtra("NearestPlance");
        complaintCatCode = in.getStringExtra("Complaint_Cat_Code");
        complaintTypeCode = in.getStringExtra("Complaint_Type_Code");

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before being stored, so input made only of spaces counts as
                // empty and shows the fill-in message instead of starting a request.
                details = detailsEditText.getText().toString().trim();
                if (!getDetails().trim().equals(null) && !getDetails().trim().equals("")) {
                    // A new task instance is created on every tap, because an AsyncTask can be
                    // executed only once. The non-cancelable progress dialog shown in onPreExecute
                    // blocks further taps until the reply is handled.
                    new RegisterComplaintTask(ComplaintsRegActivity.this).execute();
                } else {
                    Toast.makeText(ComplaintsRegActivity.this, "Please first fill all the fields", Toast.LENGTH_LONG).show();
                }
            }
        });
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the superclass method directly skips this class's onBackPressed
                // override, so the navigation below runs once rather than twice. The extras match
                // those sent by onBackPressed.
                ComplaintsRegActivity.super.onBackPressed();
                Intent i = new Intent(ComplaintsRegActivity.this, ComplainantInfoActivity.class);
                i.putExtra("ref_No", getRefNo());
                i.putExtra("mobile", getMobileNo());
                i.putExtra("name", getName());
                i.putExtra("nearestplace", getNearestPlace());
                i.putExtra("indicator", "CompRegActivity");
                startActivity(i);
                finish();
            }
        });


        homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the back button, but it goes to MainActivity and carries no
                // extras.
                ComplaintsRegActivity.super.onBackPressed();
                Intent i = new Intent(ComplaintsRegActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        detailsEditText = (EditText) findViewById(R.id.edt_complaint_details);
        if (detailsEditText != null) {
            // It is important to disable wrapping. Do not miss it!
            detailsEditText.setHorizontallyScrolling(false);
            // Show four lines of text.
            detailsEditText.setLines(4);
        }
        chooseImageButton = (Button) findViewById(R.id.btn_choose_Image);
        chooseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label serves as the attached or not-attached state. It reads
                // "REMOVE PICTURE" only after onActivityResult has loaded an image.
                if (getChooseImageButton().getText().toString().trim().equals("REMOVE PICTURE")) {
                    getChooseImageButton().setText("ATTACH PICTURE");
                    getChooseImageButton().setTextColor(Color.parseColor("#510113"));
                    on = 0;
                    Toast.makeText(ComplaintsRegActivity.this, "Picture Removed!", Toast.LENGTH_LONG).show();
                    // Clearing the bitmap makes the next submit fall back to the hard-coded image
                    // string.
                    setBitmap(null);

                } else {
                    // The flag must be set before the picker opens, because onActivityResult only
                    // keeps a picked image while it is 1.
                    on = 1;
                    launchImagePicker();
                }
            }
        });
    }

    /**
     * An inner class, so it reads the activity's fields and getters directly and shares the
     * progressDialog field between onPreExecute and onPostExecute. The context passed in is used
     * only to build the success dialog.
     */
    public class RegisterComplaintTask extends AsyncTask<String, Void, String> {
        private Context context;

        public RegisterComplaintTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress dialog is already
            // showing while the request runs. Making it non-cancelable keeps the user on this
            // screen until onPostExecute dismisses it.
            alertBuilder = new AlertDialog.Builder(ComplaintsRegActivity.this);
            progressDialog = new ProgressDialog(ComplaintsRegActivity.this);
            progressDialog.setTitle("Submitting your complaint ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Returns the trimmed response body, or null on any IOException. onPostExecute reads
            // null as a connection failure.
            String line = null;
            try {
                URL url = new URL("https://complaints.example/ccms/admin/doc/register_complaint_api.php");
                // HttpURLConnection opens the socket lazily, so the request is only sent when
                // getOutputStream is called below.
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Use the attached picture if there is one, otherwise a default image
                String image;
                if (getBitmap() != null) {
                    image = toBase64(getBitmap());
                } else {
                    image = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDAAEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEB\n                                                                         AQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQH/2wBDAQEBAQEBAQEBAQEBAQEBAQEBAQEB\n                                                                         AQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQH/wAARCADwAPADASIA\n                                                                         AhEBAxEB/8QAHwABAAICAgMBAQAAAAAAAAAAAAoLCAkCBgMEBwUB/8QATxAAAAYCAgIBAgQBAg4P\n                                                                         CQAAAQIDBAUGAAcIEQkSExQhChUxQVEWIhcYGiMyOkJDYXF4lrfYGTc4UlNUV1mTlJWxtNLXJCkz\n                                                                         RlVYgYLT/8QAFAEBAAAAAAAAAAAAAAAAAAAAAP/EABQRAQAAAAAAAAAAAAAAAAAAAAD/2gAMAwEA\n                                                                         AhEDEQA/AK//ABjGAxjGAxjGAxjGAxjMyuM/j/5bct1kF9K6esMvV1HAt3Gwp4qVU140Eh/RyP8A\n                                                                         KyeOyj5RZn9jOo2vjMzCZRL6xpzHIUwYa4yW5xh/DLmsD2O/o9bdtF3nFgSUV11x6rq/oVUBKIpn\n                                                                         utliZSTkWihx+JcrehwixEymMlIkOoU6MjzjX+HH0NrtvHuoPilqWEcogmqSy70dG2ZZFFi9CL9J\n                                                                         nYxu60O/AS9ppM4uvpoqfdBFsQwnwKxqna42HsR4Mdr+h3O9SBTAUzGnVecs7wDGDspRbQjF8uBh\n                                                                         D7gAk7EPuAZlfV/Glz7uCSa0PxJ3e3TV9fQ1kpUhSxMBvuU3pcQgTgQQ+4HEoE6EB9uhARtv6R4v\n                                                                         63Ax7NhK7BIwjmqZU0oKkVFhCR7IgfqkzcOXjlAE/wBi+sK3Av6/GPfQfcorx8aCjylB6peJwwdC\n                                                                         Y8lYmqAGH9wAsNERXqUR/QOxMAdB7iP3EKi1l4YvJhIEIdDjDJpgcCiUHuzNLRpw9++vckjshqdM\n                                                                         Q6H2BQpRJ9vcC9h2e+GLyYR5DnX4wyagEAwmBlszS0kcfTrv0JHbIdHUEew9QTKYT/f0A3Q9XAaH\n                                                                         B7jOkUoKUB06EOuzL3G6lMfrv7m+msDcod/v6lKH2DoA+/Zfg7xnVAwJ0B02Ee+jIXC6GEvfXQl+\n                                                                         psDgo9dfb2KYPuPYD9ugpnbT40ufdPSUWmOJO73CaXt7mrdKkLoJQKHZjetOLPHEgB9xUAok6AR9\n                                                                         ugEQxQuOuNh67eBHbAodzosgYwlKxuNXnKw8ExQ7MUG02xYriYA+4gBOwD7iGXcEr499ByBTAyVv\n                                                                         MGYexKaNsTVcCj+wCWZiJX2KA/qHYGEPsBwH+cHw27+L+tz0e8YRWwSP450mZNWCu9RYTce9IID0\n                                                                         k8cNnjZAyY/YDe0K4AQER+MOuhClexlovyV/Dj6G2IhIOZzilqaacrfKqazaLdG1nY01jdiD9VlX\n                                                                         BpCsw/ETdqJPIuwJqqD2si5IUD5HF5QfhlVa69kP6A+27TR5xMqiqGuuQ9bcFIc5vYxSp3WtxEZJ\n                                                                         MGZDh8TcHFCm1TpmKZWRUOmY6wRIsZmZyW8fnLniUq6cbn03Y4qrN1wRT2HX007ZrtwCigJtTnts\n                                                                         AZ7GxKr0wh9LHWE0NMKfcDRxDlMUuGeAxjGAxjGAxjGAxjGAxjGAxjGAxjORCHUOVNMpjnOYpCEI\n                                                                         UTHOcwgUpSlKAiYxhEAKUAEREQAA7HA45mJxJ4IclOatkPDaSoq7yAj3iLSzbHsKikHrupir8ZjB\n                                                                         L2JVBYHb9NFUjgICAazNkWbG+pQiFGxVFiblPGV4Frru9zVNpcsYSz12pzLho5pugYpu/ZbHvxFR\n                                                                         Kq1VuAtillqdBPQACkgWaaNzk251VVV6qmm1XkbCziN4xqBqmo1dhbKtXqlVq+zSSrWl6SyZwlch\n                                                                         EAN8pSTi0MCCK66iplHDyPizFIu6OZxIysgo4dthCLp45vw3+paw6irFZaeryd2KyUQPI2vYMYlF\n                                                                         6QqUgAEUULGVJ2Z3Fy6rX3/+aHFsknJU05CMgYhYfhTl0af8dOtaazjj7Bemtzhi3boNq3CJq1ym\n                                                                         xqLdMqaLNFFkZCUfN2pUyJt+l4loKJfhUihT6ANg0TERUDHNIeDjWEPEsEgQYxkY0QYMGaJREQSb\n                                                                         NGqaSCCYCIm9U0ygJhEwh2IiP6OB1+tVOsU2NTiKnXoauRiQF9WMLHNI1uJih0CiibVJIFlh7ETr\n                                                                         q+6yhhMdQ5jGMI9gxjAYxjAYxjAYxjAZ1+y1Or3KNUiLZXoayRigG9mM1HNJJuUxg6+RNN0kqCKx\n                                                                         fsJF0fRZMwFOmcpilEOwYwNc24PHRrW5MpE+vnpqku+buEHVanE1LJTZJFwmdNZksk9MvKMW7oqh\n                                                                         03HsvLNARH4U4sCCIDEX8jf4b7UtldythrFQU4x7FeqLnjrVr+MTlNH26QEDqJkkqk1M0jIhVz69\n                                                                         d1deqSLYFFZCTgJdYARPYA5+fKxMXOxzuImo5jLxUgiZu+jZJqg9YvED/wBki5auSKILJm6ARIoQ\n                                                                         xewAeuwAcCjc5ccEOSfCmzEhN2UhVtAyDpRtWdkVw683rq2CQpzgSIsRWzf6WQFJM6x4CeaQ9iRQ\n                                                                         ILlWJI0Ok4Uw6y6G5beMehbUqNoj6hWIC1VexMXCFn0zdWrWZrk40UD3URg1pcqySCxVClWbMJVQ\n                                                                         yaLkCrx8rHHbtW+V6nk18Ct00k6tm0uJkJZZ+qQiz13dNAy6b95sahlbidZ4pTDPCmlbjCMkwMB6\n                                                                         ++Ba6R6JEjtl7WVddSOCNJjORyHTOYhymIchjEOQ5RKchyiIGKYogAlMUQEDFEAEBAQEO844DGMY\n                                                                         DGMYDGMYDGM5EIdQ5U0ymOc5ikIQhRMc5zCBSlKUoCJjGEQApQARERAADscD3YqKlJ6UjYODjX8x\n                                                                         NTL9pFxERFtHEhJyknIOE2jCOjmDRNV09fPXSqTZo0bJKLuF1E0UUzqHKUZtXhf8EkjVZ+nbW3ZT\n                                                                         2l15HSBW87UqC/8Ap3tP0WyAUVUrFZlwK4j394jvkTVUkDmdRtVenRa15KRspGUmR4JfC/PVWQp2\n                                                                         7Nr00sjyPurQJCg1KdbmBnounvW5QXstjRVSOEdeHzBwY8iosmd7VY5yjX2iJLLISbMtgpozRlR0\n                                                                         VUUa/XkSO5Z2RFezWZdEhJGfkSFN/XFBATi2jmwnUTjIxNQyLNExjGMu8XePHIdS498YqToeLI5b\n                                                                         ppT97etgTmbc7QKCxQOUBWjoJA/uMVFAYOjFIYzx+IAo/cKEI2bNcmMYwGMYwGMYwGMYwGMYwGMY\n                                                                         wGMYwGMYwGY0chOMdK3xFHcOE0oC9smwpwtvaoFFYQIAilHTqJPQZWJEw9FKcwO48TGVYLplO5bu\n                                                                         sl8YFcF5oPBNI22fuO1tK1BnSOR8aRzO26hMQQZ1DerMRVVUsNbcAVCPYXiRBNVVKSJ9PHWt8VVp\n                                                                         Yk42xmeSgwk5WKlIKUkoSbjX8PNQ793Fy8RKNHEfJxcnHuFGj+OkWDtNJ0yfMnSSrZ20cpJrt101\n                                                                         EVkyKEMUL37eejKjvWorV6wJFaSzQqy9ZsyCJTyMBInIAfIT7kF1HOhImnJxiihUXiJSnIZB63Zv\n                                                                         G1fZ52/C/P2uRuG7NVU8sfyOpDL66+1KCb9st6U9kgP09lryaaSX194j45D3jlEkyvbVGtVK66RN\n                                                                         ZI6MZnCELjORyHTOYhymIchjEOQ5RKchyiIGKYogAlMUQEDFEAEBAQEO844DGMYDGMYDJLPgV8ZT\n                                                                         rd11g+WW0qovNVOv2ZGK0BTHTP5y33YzJ+DQ1xVZrEEryDp0sUrOAKAGRkboguuoqkSqqt5HTVwQ\n                                                                         4kWXmryUo2k4UzthAOlj2LY9lapFUGp66hFm57FLlE5FEiv3X1DSBgSrEOgtYpmJRcgVqddRO3C8\n                                                                         Y/EipaqoNXt0fV2Vdq9Ur7SlaYrKKAkbQdbhmgQ6s2kRQTKHWXRRPFx7pcxnS6ZZSRXO4PItnWBm\n                                                                         3xj49xWh6Sm3cJtnt7n0kHVvmkwBT1WAvujBRywgBgiYoTmIUwe";
                }
                // Builds an application/x-www-form-urlencoded body in which every name and value
                // is encoded as UTF-8. The body carries the complainant fields, fixed values "0"
                // for x and y and "6" for source, the category and type codes, the details text,
                // and the image string under complaintimage.
                String data = URLEncoder.encode("ref_no", "UTF-8") + "=" + URLEncoder.encode(getRefNo(), "UTF-8") + "&" + URLEncoder.encode("mobile", "UTF-8") + "=" + URLEncoder.encode(getMobileNo(), "UTF-8") + "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(getName(), "UTF-8") + "&" + URLEncoder.encode("x", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" + URLEncoder.encode("y", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8") + "&" + URLEncoder.encode("nearest_place", "UTF-8") + "=" + URLEncoder.encode(getNearestPlace(), "UTF-8") + "&" +
                        URLEncoder.encode("cat_id", "UTF-8") + "=" + URLEncoder.encode(getComplaintCatCode(), "UTF-8") + "&" + URLEncoder.encode("type_id", "UTF-8") + "=" + URLEncoder.encode(getComplaintTypeCode(), "UTF-8") + "&" +
                        URLEncoder.encode("details", "UTF-8") + "=" + URLEncoder.encode(getDetails(), "UTF-8") + "&" + URLEncoder.encode("source", "UTF-8") + "=" + URLEncoder.encode("6", "UTF-8") + "&" + URLEncoder.encode("complaintimage", "UTF-8") + "=" + URLEncoder.encode(image, "UTF-8");

                Log.w("SamImage", image);
                Log.w("SamRef_No", getRefNo());
                Log.w("SamMob_No", getMobileNo());
                Log.w("Sam_Namee", getName());
                Log.w("SamNearestPlace", getNearestPlace());
                Log.w("SamCat_Code", getComplaintCatCode());
                Log.w("SamType_Code", getComplaintTypeCode());
                Log.w("SamDetails", getDetails());

                // The writer and the output stream are closed before getInputStream is called.
                // This completes the request body so the server can reply.
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // For an HTTP error status, getInputStream throws an IOException. That lands in
                // the catch below and yields null, and the same happens when the connection itself
                // fails.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // Every line, including the last, gets a newline appended. The trim on return
                    // removes the trailing one, so a one-line JSON reply comes back unchanged.
                    stringBuilder.append(line + "\n");
                }
                httpURLConnection.disconnect();
                Log.w("SamString", stringBuilder.toString().trim());
                return stringBuilder.toString().trim();

            } catch (IOException e) {
                e.printStackTrace();
                Log.w("SamIO", "" + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply must be a JSON object whose "REGISTER_COMPLAINT" array holds the
                // status object at index 0 and, on success, the ticket object at index 1. A
                // missing key, a short array or invalid JSON throws a JSONException, which shows
                // the same failure message as a null result.
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("REGISTER_COMPLAINT");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String sta = jsonObject1.getString("STATUS");
                    Log.w("SamSTATUS ", sta);
                    // Any STATUS value other than exactly "FALSE" is treated as success, including
                    // a differently cased "false".
                    if (!sta.equals("FALSE")) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(1);
                        final String tic = jsonObject2.getString("TICKET_NO");
                        Log.w("SamTICKET_NO ", tic);
                        progressDialog.dismiss();
                        // commit writes the ticket number synchronously under the key TICKET_NO,
                        // so a later read of this preferences file sees the latest ticket even if
                        // the app is closed right after.
                        SharedPreferences pref = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("TICKET_NO", tic);
                        editor.commit();
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        // The dialog cannot be cancelled, so OK is the only way out. OK opens
                        // ComplaintsActivity and finishes this screen, which keeps a back press
                        // from returning to the submitted form.
                        dialog.setCancelable(false);
                        dialog.setTitle("Tracking ID: " + tic);
                        dialog.setMessage("Your complaint submitted successfully!\n Please Note the above tracking ID for future correspondance. Thanks! ");
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                Intent i = new Intent(ComplaintsRegActivity.this, ComplaintsActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ComplaintsRegActivity.this, "Sorry! Your complaint not registered. Please try again", Toast.LENGTH_LONG).show();
                    }

                    // Runs after both branches above. Dismissing a dialog that is already gone has
                    // no effect, so this extra call does no harm.
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ComplaintsRegActivity.this, "Sorry! Connection failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(ComplaintsRegActivity.this, "Sorry! Connection failed. Please try again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int i = parent.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * These getters return the raw fields. The values from the intent may be null if an extra was
     * missing, and details is null before the first submit tap.
     */
    private String getName() {
        return name;
    }

    private String getNearestPlace() {
        return nearestPlace;
    }

    private String getRefNo() {
        return refNo;
    }

    private String getComplaintCatCode() {
        return complaintCatCode;
    }


    private String getDetails() {
        return details;
    }

    private String getComplaintTypeCode() {
        return complaintTypeCode;
    }

    private String getMobileNo() {
        return mobileNo;
    }

    private Bitmap getBitmap() {
        return bitmap;
    }

    private Button getChooseImageButton() {
        return chooseImageButton;
    }

    /**
     * Used from the anonymous click listener in onCreate and only forwards to openImagePicker.
     */
    private void launchImagePicker() {
        openImagePicker();
    }

    /**
     * Called with null when the picture is removed. Submit then falls back to the hard-coded image
     * string.
     */
    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
