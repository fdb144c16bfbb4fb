/*
 * Shows the result of a complaint lookup, built entirely from string extras of the starting
 * intent. Ticket number, date, status, escalation level and details go into dedicated TextViews.
 * Name, reference number, mobile number and nearest place are paired with labels and added as
 * BillingRecord rows to a TrackingAdapter list. Back, either the system key after a yes/no
 * confirmation or the back image, opens TrackComplaintAct, and the next image opens
 * DashboardActivity; both finish this screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.TrackingAdapter;
import app.billing.BillingRecord;

public class TrackingResponseActivity extends AppCompatActivity {

    TrackingAdapter adapter;
    private ListView listView;
    private ImageView backImage;
    private ImageView nextImage;
    /**
     * labels and values are parallel arrays in which index i of each forms one list row, so both
     * must keep the same order and length.
     */
    private String[] labels;
    private String[] values;
    /**
     * Holds only the row most recently added by the loop in onCreate.
     */
    BillingRecord lastRowItem;
    private TextView ticketIdView;
    private TextView dateView;
    private TextView statusView;
    private TextView assignedToView;
    private TextView detailsView;
    private TextView elapsedTimeView;
    private TextView allowedTimeView;


    @Override
    public void onBackPressed() {
        // The negative button has a null listener, so choosing no only closes the dialog and the
        // screen stays open.
        new AlertDialog.Builder(this)
                .setTitle("Really want to leave?")
                .setMessage("Are you sure you want to go back?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TrackingResponseActivity.this, TrackComplaintAct.class);
                        startActivity(intent);
                        finish();

                    }
                }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_response);

        elapsedTimeView = findViewById(R.id.tv_elapsedTime_value);
        allowedTimeView = findViewById(R.id.tv_timeALlowed_value);

        String elapsedTime = getIntent().getStringExtra("Elapsed_Time");
        String allowedTime = getIntent().getStringExtra("Allowed_Time");

        elapsedTimeView.setText(elapsedTime);
        allowedTimeView.setText(allowedTime);


        backImage = (ImageView) findViewById(R.id.btn_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrackingResponseActivity.this, TrackComplaintAct.class);
                startActivity(intent);
                finish();
            }
        });

        nextImage = (ImageView) findViewById(R.id.btn_trackNext1);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrackingResponseActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ticketIdView = (TextView) findViewById(R.id.tracking_id);
        dateView = (TextView) findViewById(R.id.tv_complaint_date);
        statusView = (TextView) findViewById(R.id.tv_complaint_status);
        assignedToView = (TextView) findViewById(R.id.tv_complaint_assignedTo);
        detailsView = (TextView) findViewById(R.id.tv_complaint_detals);

        String ticketNo = getIntent().getStringExtra("TICKET_NO");
        String name = getIntent().getStringExtra("Name");
        String mobileNo = getIntent().getStringExtra("Mobile_NO");
        String refNo = getIntent().getStringExtra("REF_NO");
        String complaintDetails = getIntent().getStringExtra("Complaint_Details");
        String complaintStatus = getIntent().getStringExtra("Complaint_Status");
        String complaintDate = getIntent().getStringExtra("Complaint_Date");
        String nearestPlace = getIntent().getStringExtra("NearestPlace");
        String assignedTo = getIntent().getStringExtra("Assigned_TO");

        // Only the ticket number gets a prefix, for example "Ticket No. 123"; the other views show
        // their values exactly as received.
        ticketIdView.setText("Ticket No. " + ticketNo);
        dateView.setText(complaintDate);
        statusView.setText(complaintStatus);
        // Assigned_TO carries the record's esc_level_id as sent by the search task, and it is
        // shown without any translation.
        assignedToView.setText(assignedTo);
        detailsView.setText(complaintDetails);

        labels = new String[]{"Name", "Reference No.", "Mobile No.", "Nearest Place"};


        values = new String[]{name, refNo, mobileNo, nearestPlace};

        listView = (ListView) findViewById(R.id.complaint_details_listView);
        listView.setChoiceMode((ListView.CHOICE_MODE_SINGLE));

        adapter = new TrackingAdapter(getApplication(), R.layout.tracking_row_layout);
        adapter.setNotifyOnChange(true);
        listView.setAdapter(adapter);

        // The loop is bounded by labels.length, so values needs at least that many entries. Rows
        // appear in label order: Name, Reference No., Mobile No., Nearest Place.
        for (int i = 0; i < labels.length; i++) {
            Log.w("SamDataValues", values[i]);
            lastRowItem = new BillingRecord(labels[i],
                    values[i]);
            adapter.add(lastRowItem);
        }


    }
}
