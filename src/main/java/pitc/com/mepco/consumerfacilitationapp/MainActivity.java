/*
 * Shows the home menu. It puts a custom title bar into the action bar, sets the ticker and title
 * text in a typeface loaded from assets, and schedules a daily repeating notification broadcast.
 * It also wires the menu entries to open their screens and finish this one. Load management,
 * complaints, new connection and theft reporting first check for an active network and show a
 * toast when offline; billing and the bill estimator open without a check. Pressing back asks for
 * confirmation before leaving.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private Button loadManagementButton;
    private Button billingButton;
    private Button complaintsButton;
    private Button newConnectionButton;
    private TextView logoText;
    private TextView titleText;
    private TextView introText;
    private Button billEstimatorButton;
    TextView tickerText;
    URL serverUrl = null;
    private Button reportTheftButton;
    private Button netMeteringButton;

    /**
     * Static bridge to the private network check, used by the click listeners below.
     */
    static boolean isOnline(MainActivity context) {
        return context.hasNetworkConnection();
    }

    /**
     * No active network, or one that is not yet connected, counts as offline.
     */
    private boolean hasNetworkConnection() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Only the yes button runs the default back handling; the no button has no listener and
        // just closes the dialog.
        new AlertDialog.Builder(this).setTitle("Really Exit?").setMessage("Are you sure you want to exit?").setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The qualified super call is needed because a plain super inside the listener
                // would refer to the anonymous listener class, not the activity.
                MainActivity.super.onBackPressed();
            }
        }).create().show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBarController = getSupportActionBar();
        // Showing only the custom view replaces the default title; the custom view's parent is the
        // Toolbar that holds it.
        actionBarController.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarhome);
        Toolbar parent = (Toolbar) actionBarController.getCustomView().getParent();

        // Zero insets and padding let the custom title bar span the toolbar's full width.
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);
        // Loaded once from assets and applied to both the ticker and the title text.
        Typeface jameel_noori_nastaleeq = Typeface.createFromAsset(getAssets(), "JameelNooriNastaleeq.ttf");
        tickerText = (TextView) findViewById(R.id.txtTicker);
        // A TextView scrolls as a marquee only while selected, so the ticker is marked selected
        // before its text is set.
        tickerText.setSelected(true);
        tickerText.setTypeface(jameel_noori_nastaleeq);
        tickerText.setText("                      \u0628\u062c\u0644\u06cc \u0633\u06d2\u0645\u062a\u0639\u0644\u0642 \u062a\u0645\u0627\u0645 \u0634\u06a9\u0627\u06cc\u0627\u062a \u06a9\u06d2 \u062c\u0644\u062f \u0627\u0632\u0627\u0644\u06d2 \u06cc\u0627 \u0628\u0644 \u0627\u0648\u0631 \u0644\u0648\u0688\u0634\u06cc\u0688\u0646\u06af \u06a9\u06cc \u062a\u0641\u0635\u06cc\u0644\u0627\u062a \u06a9\u06d2\u0644\u0626\u06d2 \u0627\u067e\u0646\u06d2 \u0628\u0644 \u06a9\u0627 \u062d\u0648\u0627\u0644\u06c1 \u0646\u0645\u0628\u0631 \u0644\u06a9\u06be \u06a9\u0631 8118 \u067e\u0631 \u0645\u06cc\u0633\u062c \u06a9\u0631\u06cc\u06ba \u06cc\u0627 118 \u067e\u0631 \u06a9\u0627\u0644 \u06a9\u0631\u06cc\u06ba\u06d4 \u0634\u06a9\u0631\u06cc\u06c1!        \u0628\u062c\u0644\u06cc \u0628\u0686\u0627\u0626\u06cc\u06d2  -  \u0627\u067e\u0646\u06d2 \u0644\u0626\u06cc\u06d2\u060c\u0642\u0648\u0645 \u06a9\u06cc\u0644\u0626\u06d2          ");
        // daily notification broadcast at 06:05, starting tomorrow if that time has passed today
        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.setTimeInMillis(System.currentTimeMillis());
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 6);
        alarmStartTime.set(Calendar.MINUTE, 5);
        alarmStartTime.set(Calendar.SECOND, 0);
        // Example: started at 07:30, 06:05 today is already past, so the first alarm is tomorrow
        // at 06:05; started at 05:00, it stays today.
        if (alarmStartTime.getTime().compareTo(new Date()) < 0) {
            alarmStartTime.add(Calendar.DATE, 1);
        }
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(this, 100, new Intent("pitc.onewindowapp.action.DISPLAY_NOTIFICATION"), PendingIntent.FLAG_UPDATE_CURRENT));
        logoText = (TextView) findViewById(R.id.logo_text);
        titleText = (TextView) findViewById(R.id.tv_title);
        introText = (TextView) findViewById(R.id.tv_intro);

        loadManagementButton = (Button) findViewById(R.id.btn_loadManagement);
        billingButton = (Button) findViewById(R.id.btn_billingInfo);
        complaintsButton = (Button) findViewById(R.id.btn_complaints);
        billEstimatorButton=(Button)findViewById(R.id.btn_bill_estimator);

        netMeteringButton = (Button) findViewById(R.id.btn_net_metering);
        // The intro text opens the information screen and, like the buttons below, finishes this
        // activity so back does not return here.
        introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, InformationActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        reportTheftButton = (Button) findViewById(R.id.btn_report_theft);
        // Theft reporting needs a connection; offline, it shows a toast and stays on this screen.
        reportTheftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, ThefReportingActivity.class);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                    return;
                }
                Toast.makeText(MainActivity.this, "Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
        titleText.setTypeface(jameel_noori_nastaleeq);
        newConnectionButton = (Button) findViewById(R.id.btn_newConnection);
        newConnectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, ElectricityConnectionActivity.class);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                    return;
                }
                Toast.makeText(MainActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        loadManagementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, Ref_LoadSheddingInfo.class);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                    return;
                }
                Toast.makeText(MainActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        // Billing opens without a connection check, unlike load management, complaints and new
        // connection.
        billingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Ref_BillingInfo.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
        complaintsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, ComplaintsActivity.class);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                    return;
                }
                Toast.makeText(MainActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        // The bill estimator also opens without a connection check.
        billEstimatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, BillEstimatorActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
    }
}
