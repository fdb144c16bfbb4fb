/*
 * Hub of service cards that open complaint tracking, complaint lodging, CNIC registration,
 * new-connection and change-of-name/tariff/load screens, plus a home icon for the dashboard. Four
 * of the cards first check for an active network connection. When offline they show a toast and
 * keep this screen open so the user can retry. CNIC registration and home open with no check, and
 * every successful navigation finishes this screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

public class CustomerInitiationActivity extends AppCompatActivity {
    private CardView trackComplaintCard;
    private CardView lodgeComplaintCard;
    private CardView cnicRegistrationCard;
    private CardView applyNewConnectionCard;
    private CardView changeOfNameTariffLoadCard;
    private ImageView homeButton;

    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null test must
     * come first. The answer reflects only the moment of the call.
     */
    private boolean hasInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Static helper that takes the activity explicitly. The anonymous click listeners call it with
     * CustomerInitiationActivity.this.
     */
    static boolean isInternetAvailable(CustomerInitiationActivity customerInitiationActivity) {
        return customerInitiationActivity.hasInternetConnection();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_initiation);
        trackComplaintCard = (CardView) findViewById(R.id.cardView_trackComplaint);
        trackComplaintCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check runs on every tap, not once in onCreate, so the result follows
                // connectivity changes made while this screen is open.
                if (CustomerInitiationActivity.isInternetAvailable(CustomerInitiationActivity.this)) {
                    Intent intent = new Intent(CustomerInitiationActivity.this, TrackComplaintAct.class);
                    startActivity(intent);
                    finish();
                    // Returning here skips the toast, so the toast only appears when the check
                    // fails.
                    return;
                }
                Toast.makeText(CustomerInitiationActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        lodgeComplaintCard = (CardView) findViewById(R.id.cardView_lodgeComplaint);
        lodgeComplaintCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CustomerInitiationActivity.isInternetAvailable(CustomerInitiationActivity.this)) {
                    Intent intent = new Intent(CustomerInitiationActivity.this, ComplainantInfoActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                Toast.makeText(CustomerInitiationActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        cnicRegistrationCard = (CardView) findViewById(R.id.cardView_cnicRegistration);
        cnicRegistrationCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No connectivity check is made on this path, so CNIC registration opens even when
                // offline.
                Intent intent = new Intent(CustomerInitiationActivity.this, CNICRegistrationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        applyNewConnectionCard = (CardView) findViewById(R.id.cardView_applyNewConnection);
        // The home icon is looked up between the new-connection card and its listener. The order
        // has no effect, because no click can be delivered before onCreate returns.
        homeButton = (ImageView) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CustomerInitiationActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();

            }
        });
        applyNewConnectionCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CustomerInitiationActivity.isInternetAvailable(CustomerInitiationActivity.this)) {
                    Intent intent = new Intent(CustomerInitiationActivity.this, ElectricityConnectionActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // This offline message is worded differently from the one on the two complaint
                // cards.
                Toast.makeText(CustomerInitiationActivity.this, "First Turn On Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        changeOfNameTariffLoadCard = (CardView) findViewById(R.id.cardView_applyChangeOfNameTariffLoad);
        changeOfNameTariffLoadCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CustomerInitiationActivity.isInternetAvailable(CustomerInitiationActivity.this)) {
                    Intent intent = new Intent(CustomerInitiationActivity.this, ApplyChangeOfNameTariffLoadActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                Toast.makeText(CustomerInitiationActivity.this, "First Turn On Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
    }
}
