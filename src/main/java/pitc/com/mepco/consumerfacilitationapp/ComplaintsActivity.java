/*
 * Complaints menu with a custom title bar, from which the user can go to lodging or tracking a
 * complaint, go back to the dashboard, or leave after a confirmation dialog. Each navigation
 * starts the next screen and then finishes this one, so repeated visits do not stack copies of
 * this screen. The back key also opens the dashboard explicitly instead of relying on the back
 * stack.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

public class ComplaintsActivity extends AppCompatActivity {
    private Button lodgeComplaintButton;
    private Button trackComplaintButton;
    private Button homeButton;
    private TextView titleView;
    private Button logoutButton;

    /**
     * The base call finishes this activity. The dashboard is then started explicitly, so back
     * always lands there whatever screen sat beneath this one.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);

        ActionBar ab =getSupportActionBar();
        // Without the custom-view display flag the layout set on the next line would not be
        // shown.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebarcomplaints);
        // The custom title view is hosted inside the support Toolbar. Zeroing the toolbar's
        // content insets and padding lets the title layout span the full bar width instead of
        // starting after the default inset.
        Toolbar parent = (Toolbar)ab.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0,0,0,0);
        titleView = (TextView)findViewById(R.id.tv_title);
        lodgeComplaintButton = (Button) findViewById(R.id.btn_lodgeacomplaint);
        lodgeComplaintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintsActivity.this, ComplainantInfoActivity.class);
                // All five keys are sent as empty strings rather than left out. The receiving
                // screen therefore reads "" and not null for each one, and opens with a blank form
                // when reached from here.
                intent.putExtra("ref_No", "");
                intent.putExtra("mobile", "");
                intent.putExtra("name","");
                intent.putExtra("nearestplace", "");
                intent.putExtra("indicator", "");
                startActivity(intent);
                finish();
            }
        });

        trackComplaintButton = (Button) findViewById(R.id.btn_trackacomplaint);
        trackComplaintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintsActivity.this, TrackComplaintActivity.class);
                startActivity(intent);
                finish();
            }
        });

        homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintsActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });

        logoutButton = (Button)findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The negative button has a null listener, so "no" only dismisses the dialog and
                // leaves this screen as it is.
                new androidx.appcompat.app.AlertDialog.Builder(ComplaintsActivity.this)
                        .setTitle("Really Exit?")
                        .setMessage("Are you sure you want to exit?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                // Calls the base-class back handling directly and skips this
                                // class's override, so confirming only finishes this activity and
                                // does not reopen the dashboard.
                                ComplaintsActivity.super.onBackPressed();

                            }
                        }).create().show();
            }
        });
    }
}
