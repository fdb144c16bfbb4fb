/*
 * New-connection screen with a custom title bar. Both the apply button and the apply row open the
 * same online application form in an external browser, but only while a network connection is
 * active. Otherwise they show a toast. The track button is disabled, home goes to the main screen,
 * and logout finishes this screen after a confirmation.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

public class ElectricityConnectionActivity extends AppCompatActivity {
    private Button applyNewConnectionButton;
    private Button trackApplicationButton;
    private Button homeButton;
    private Button logoutButton;
    private LinearLayout applyNewConnectionLayout;


    /**
     * getActiveNetworkInfo returns null when no default network exists, so the null test guards
     * isConnected. The result holds only at the moment of the call.
     */
    private boolean hasInternetConnection(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Static helper that the click listeners call with ElectricityConnectionActivity.this.
     */
    static boolean isInternetAvailable(ElectricityConnectionActivity electricityConnectionActivity) {
        return electricityConnectionActivity.hasInternetConnection();
    }

    /**
     * After the base call finishes this screen, the main screen is always started, not the
     * dashboard.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_connection);

        ActionBar ab =getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarnewconnection);
        Toolbar parent = (Toolbar)ab.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0,0,0,0);

        applyNewConnectionButton = (Button) findViewById(R.id.btn_applyForNewConnection);
        applyNewConnectionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ElectricityConnectionActivity.isInternetAvailable(ElectricityConnectionActivity.this)) {
                    // ACTION_VIEW on the form page hands it to the browser. The row below opens
                    // the same address.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.25/nec_form/consumer_form.php"));
                    startActivity(intent);
                    // This screen is not finished, so back returns here from the browser.
                    return;
                }
                // Shown only when the check fails, because the success path returns first.
                Toast.makeText(ElectricityConnectionActivity.this.getApplicationContext(),"Internet Connection Failed.",Toast.LENGTH_LONG).show();
            }
        });

        trackApplicationButton = (Button) findViewById(R.id.btn_trackApplication);
        // Disabled and given no click listener, so this button does nothing on this screen.
        trackApplicationButton.setEnabled(false);

       applyNewConnectionLayout = (LinearLayout) findViewById(R.id.linearlayout_applyNewConnection);
        // Does the same as the apply button but builds the intent with setData. Like the button,
        // it leaves this screen open.
        applyNewConnectionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ElectricityConnectionActivity.isInternetAvailable(ElectricityConnectionActivity.this)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://203.0.113.25/nec_form/consumer_form.php"));
                    startActivity(browserIntent);
                    return;
                }
                Toast.makeText(ElectricityConnectionActivity.this.getApplicationContext(), "Internet Connection Failed.", Toast.LENGTH_LONG).show();
            }
        });

        homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Home opens the main screen and finishes this one.
                Intent intent = new Intent(ElectricityConnectionActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        logoutButton = (Button)findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The negative button has a null listener, so "no" only dismisses the dialog.
                new androidx.appcompat.app.AlertDialog.Builder(ElectricityConnectionActivity.this)
                        .setTitle("Really Exit?")
                        .setMessage("Are you sure you want to exit?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Calls the base-class back handling directly and skips this
                                // class's override, so confirming finishes the screen without
                                // starting the main screen.
                                ElectricityConnectionActivity.super.onBackPressed();

                            }
                        }).create().show();
            }
        });
    }
}
