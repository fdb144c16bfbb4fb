/*
 * Runs the log-in screen. It opens the store page when a newer app version is recorded, and skips
 * straight to the dashboard when a keep-logged-in flag is stored. Otherwise it validates a
 * 13-character CNIC and a password of at least eight characters, then posts them as JSON on a
 * background task. Two database listeners write the remote version and an agent token into the
 * TOKEN preferences, and onCreate reads the version stored there before this launch's read
 * arrives. The activity and LoginTask share responseBuilder and progressDialog. onPreExecute shows
 * the dialog, doInBackground fills the builder, and onPostExecute dismisses the dialog; on success
 * it saves the user's details in USER_ID preferences and opens the dashboard.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity1 extends AppCompatActivity {
    private TextView registerCnicText;
    private TextView forgotPasswordText;
    EditText cnicInput;
    EditText passwordInput;
    TextView registerText;
    Button loginButton;
    CheckBox keepLoggedCheckBox;
    AlertDialog.Builder alertBuilder;
    ProgressDialog progressDialog;
    /**
     * Holds the log-in response body. LoginTask's constructor replaces it with a new builder,
     * doInBackground appends each response line without separators, and a non-200 status sets it
     * to null.
     */
    StringBuilder responseBuilder;
    /**
     * Set by LoginTask.doInBackground to the log-in address each time it runs.
     */
    URL url = null;

    String appVersion;
    /**
     * Version text stored in TOKEN preferences by an earlier remote read, or "0" when none was
     * stored; it stays null when onCreate finds no network.
     */
    String latestVersion;

    TextInputLayout cnicLayout;
    TextInputLayout passwordLayout;

    FirebaseDatabase agentDatabase;
    DatabaseReference keyAgentRef;

    FirebaseDatabase versionDatabase;
    DatabaseReference versionRef;

    /**
     * Results of the last validateAndLogin checks; the request is sent only when both are true.
     */
    boolean cnicValid;
    boolean passwordValid;

    public LoginActivity1() {
        this.responseBuilder = new StringBuilder();
    }

    /**
     * Static bridges that let the click listener and LoginTask reach the private network check and
     * body writer through an explicit activity reference.
     */
    static boolean isOnline(LoginActivity1 activity) {
        return activity.hasNetworkConnection();
    }

    static void sendJsonBody(LoginActivity1 activity, HttpURLConnection connection, JSONObject object) throws IOException {
        activity.writeBody(connection, object);
    }

    /**
     * Reads app_version once and subscribes to keyAgent, saving each into TOKEN preferences with
     * commit, which writes synchronously on the calling thread.
     */
    private void fetchFirebaseValues() {
        versionRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing value gives null, which is stored as the text "null" and skips the
                // store check below.
                final Double newVersion = dataSnapshot.getValue(Double.class);
                SharedPreferences.Editor editor = LoginActivity1.this.getSharedPreferences("TOKEN", MODE_PRIVATE).edit();
                editor.putString("NewVersion", "" + newVersion);
                editor.commit();
                // onCreate checked the value stored before this one arrived; this one opens the
                // store page when that one did not.
                if (newVersion != null && Float.valueOf(appVersion) < newVersion.floatValue() && Float.valueOf(latestVersion) <= Float.valueOf(appVersion)) {
                    // Example: appVersion 1.2, stored latestVersion 1.2 and remote 1.3 pass both
                    // tests, so the store page opens now. If 1.3 had already been stored, onCreate
                    // opened it, and the second test (1.3 <= 1.2) fails, so it does not open
                    // twice.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pitc.com.mepco.consumerfacilitationapp")));
                }
            }
        });
        // Unlike the one-shot read above, this fires on every change under keyAgent, so the stored
        // token follows the remote value while the listener stays attached.
        this.keyAgentRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String token = dataSnapshot.getValue(String.class);
                SharedPreferences.Editor tokenEditor = LoginActivity1.this.getSharedPreferences("TOKEN", MODE_PRIVATE).edit();
                tokenEditor.putString("token", token);
                tokenEditor.commit();
            }
        });
    }

    /**
     * No active network, or one that is not yet connected, gives false.
     */
    private boolean hasNetworkConnection() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Writes the JSON text as UTF-8 into the request body; closing the writer flushes and ends the
     * body, so it has to happen before the response is read.
     */
    private void writeBody(HttpURLConnection connection, JSONObject contectDetail) throws IOException {
        OutputStream out = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        writer.write(contectDetail.toString());
        writer.flush();
        writer.close();
        out.close();
    }

    public void validateAndLogin() {

        // Only the length is checked: the CNIC must be exactly 13 characters, and its content is
        // not tested for digits.
        if(cnicInput.getText().toString().isEmpty() || cnicInput.getText().toString().length()!= 13){
            cnicLayout.setError("Please enter correct CNIC No.");
            cnicValid = false;
        }else{
            cnicValid = true;
            cnicLayout.setErrorEnabled(false);
        }
        if(passwordInput.getText().toString().isEmpty()){
            passwordLayout.setError("Please first enter correct password");
            passwordValid = false;
        }else if(passwordInput.getText().length() < 8){
            passwordLayout.setError(this.getResources().getString(R.string.error_invalid_password));
            passwordValid = false;
        }else{
            passwordValid = true;
            passwordLayout.setErrorEnabled(false);
        }
        // Both checks above always run, so both fields show their errors together rather than
        // stopping at the first.
        if(cnicValid && passwordValid) {
            // The CNIC is saved before the connectivity check, so onCreate prefills it next time
            // even when no request was sent.
            SharedPreferences.Editor editor = getSharedPreferences("USER_ID", MODE_PRIVATE).edit();
            editor.putString("cnic", cnicInput.getText().toString().trim());
            editor.commit();
            if (hasNetworkConnection()) {
                // Each tap starts a new task; inputs are trimmed and passed with the CNIC at index
                // 0 and the password at index 1, as buildLoginJson expects.
                new LoginTask(this).execute(new String[]{cnicInput.getText().toString().trim(), passwordInput.getText().toString().trim()});
            } else {
                Toast.makeText(this, "Please first turn on internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Expects the CNIC at index 0 and the password at index 1. A JSONException is printed, and the
     * object is returned with whatever keys were already put.
     */
    public org.json.JSONObject buildLoginJson(String[] inputParm) {

        org.json.JSONObject contectDetail = new org.json.JSONObject();

        try {
            contectDetail.put("cnic", inputParm[0]);
            contectDetail.put("password", inputParm[1]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contectDetail;
    }

    /**
     * Only the argument's system service is used. The focused view comes from this activity, and
     * nothing happens when no view has focus.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        forgotPasswordText = (TextView)findViewById(R.id.tv_forgotPassword);
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity1.this,ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Both fields get the same default database instance; the two references point at the
        // keyAgent and app_version nodes read in fetchFirebaseValues.
        this.agentDatabase = FirebaseDatabase.getInstance();
        this.versionDatabase = FirebaseDatabase.getInstance();
        this.keyAgentRef = this.agentDatabase.getReference("keyAgent");
        this.versionRef = this.versionDatabase.getReference("app_version");

        try {
            // On NameNotFoundException appVersion stays null.
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The remote read starts only when online. Its callback cannot run until onCreate returns
        // to the main thread, so the value read below is the one stored on an earlier launch.
        if(hasNetworkConnection()){
            fetchFirebaseValues();
            SharedPreferences sharedPreferences = getSharedPreferences("TOKEN", MODE_PRIVATE);
            latestVersion = sharedPreferences.getString("NewVersion", "0");
            // The default "0" means no version has been stored yet, so nothing is compared.
            // Example: app 1.2 with stored 1.3 opens the store page; app 1.3 with stored 1.3 does
            // not.
            if(!latestVersion.equals("0")) {
                if (Float.valueOf(appVersion) < Float.valueOf(latestVersion)) {
                    Intent Intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pitc.com.mepco.consumerfacilitationapp"));
                    startActivity(Intent1);
                }
            }
        }else{
            Toast.makeText(this,"Please Turn On Internet Connection",Toast.LENGTH_LONG).show();
        }

        keepLoggedCheckBox = (CheckBox) findViewById(R.id.KeepLog_checkbox);
        // Any stored keep_flag other than "0" (LoginTask writes "1") skips log-in and opens the
        // dashboard. finish() does not return, so the rest of onCreate still runs.
        String keepLogInFlag = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE).getString("keep_flag", "0");
        if (!keepLogInFlag.equals("0")) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        }
        registerCnicText = (TextView)findViewById(R.id.register_cnic);
        registerCnicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This registration link needs a connection, while the register link below opens
                // without a check.
                if(isOnline(LoginActivity1.this)){
                    Intent intent = new Intent(LoginActivity1.this, CNICRegistrationActivity.class);
                    intent.putExtra("Prev_Activity_Flag", "Login");
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(LoginActivity1.this,"Please first turn on internet connection", Toast.LENGTH_LONG).show();
                }

            }
        });
        cnicInput = (EditText) findViewById(R.id.email);
        // Prefills the CNIC saved by validateAndLogin or by a successful log-in; "0" is the
        // default meaning none is stored.
        String cnic = getSharedPreferences("USER_ID", MODE_PRIVATE).getString("cnic", "0");
        if (!cnic.equals("0")) {
            cnicInput.setText(cnic);
        }
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);
        registerText = (TextView) findViewById(R.id.register);
        cnicLayout = (TextInputLayout) findViewById(R.id.emailError);
        passwordLayout = (TextInputLayout) findViewById(R.id.passError);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before validation, and the request starts only if both
                // fields pass.
                hideKeyboard(LoginActivity1.this);
                LoginActivity1.this.validateAndLogin();
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag sends back and home on the registration page to the log-in screen.
                Intent intent = new Intent(LoginActivity1.this.getApplicationContext(), CNIC_Reg_Activity.class);
                intent.putExtra("Prev_Activity_Flag", "Login");
                LoginActivity1.this.startActivity(intent);
            }
        });
    }

    /**
     * Runs the log-in request off the main thread. doInBackground returns the response text or
     * null, and onPostExecute handles it back on the main thread.
     */
    public class LoginTask extends AsyncTask<String, Void, String> {
        private Context context;

        public LoginTask(Context context) {
            this.context = context;
            // Replaces the shared builder, so text from an earlier attempt, or the null left by a
            // failed one, does not carry into this request.
            responseBuilder = new StringBuilder();
        }

        @Override
        protected String doInBackground(String... params)  {
            HttpURLConnection client = null;
            try {
                url = new URL("https://portal.example/login.php");
                client = (HttpURLConnection) url.openConnection();
                client.setRequestMethod("POST");
                client.setRequestProperty("Accept", "application/json");
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                // Content-Length is the byte count of the JSON written below, built again from the
                // same two values.
                int postDataLength = buildLoginJson(new String[]{params[0], params[1]}).toString().getBytes().length;

                client.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                client.setDoOutput(true);
                client.setDoInput(true);
                // Logs the request with the password replaced by asterisks.
                Log.w("AppObjectReg", "" + buildLoginJson(new String[]{params[0], "***"}));
                // Getting the output stream opens the connection, so the body goes out here and
                // the connect() that follows has no further effect.
                sendJsonBody(LoginActivity1.this, client, buildLoginJson(new String[]{params[0], params[1]}));

                client.connect();

                // Only status 200 reads the body. Any other status nulls the shared builder, so
                // the method returns null and onPostExecute shows the generic error.
                if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.w("AppResponseString", "Status OK");
                    BufferedInputStream in = new BufferedInputStream(client.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        LoginActivity1.this.responseBuilder.append(line);
                    }
                } else {
                    LoginActivity1.this.responseBuilder = null;
                }
                client.disconnect();
                if (LoginActivity1.this.responseBuilder == null) {
                    return null;
                }
                return LoginActivity1.this.responseBuilder + "";
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (client != null) {
                    client.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed first on every path, including a JSON error; the later
            // dismiss calls repeat it.
            progressDialog.dismiss();
            try {
                Toast toast;
                if (result != null) {
                    JSONObject loginResult = new JSONObject(result);
                    Log.w("loginResponse", result);
                    // The response must hold success and message, or a JSONException leads to the
                    // generic error toast. Example: {"success":"0","message":"Wrong password"}
                    // shows Wrong password and stays on this screen.
                    String success = loginResult.getString("success");
                    String message = loginResult.getString("message");
                    // Only the string "1" counts as success. userDetails must then hold all five
                    // keys read below, or the exception path runs before commit, so nothing is
                    // saved.
                    if (success.equals("1")) {
                        JSONObject saveUser = loginResult.getJSONObject("userDetails");
                        SharedPreferences.Editor editor = getSharedPreferences("USER_ID", MODE_PRIVATE).edit();
                        editor.putString("cnic", saveUser.getString("CNIC"));
                        editor.putString("CustomerName", saveUser.getString("CustomerName"));
                        editor.putString("Email", saveUser.getString("Email"));
                        editor.putString("Mobile", saveUser.getString("Mobile"));
                        editor.putString("RefNo", saveUser.getString("RefNo"));
                        editor.commit();
                        progressDialog.dismiss();

                        Toast.makeText(LoginActivity1.this, message, Toast.LENGTH_LONG).show();
                        // The keep flag is written only after a successful log-in with the box
                        // ticked; onCreate checks it to skip this screen next time.
                        if (keepLoggedCheckBox.isChecked()) {
                            SharedPreferences.Editor editor2 = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE).edit();
                            editor2.putString("keep_flag", "1");
                            editor2.commit();
                        }
                        Intent i = new Intent(LoginActivity1.this, DashboardActivity.class);
                        startActivity(i);
                        finish();
                        return;
                    }
                    progressDialog.dismiss();
                    toast = Toast.makeText(LoginActivity1.this, message, Toast.LENGTH_LONG);
                } else {
                    progressDialog.dismiss();
                    toast = Toast.makeText(LoginActivity1.this, "Sorry! Something went wrong. Please try again.", Toast.LENGTH_LONG);
                }
                toast.show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity1.this, "Sorry! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertBuilder = new AlertDialog.Builder(LoginActivity1.this);
            progressDialog = new ProgressDialog(LoginActivity1.this);
            progressDialog.setTitle("Authenticating ...");
            progressDialog.setMessage("Please wait.");
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
