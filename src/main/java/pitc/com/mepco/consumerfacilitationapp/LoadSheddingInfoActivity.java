package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the load-shedding schedule handed over by BackGroundTask ("REF_BY") or
 * Ref_searchBy_Act ("SEARCH_BY") and opens the next day's schedule.
 */
public class LoadSheddingInfoActivity extends AppCompatActivity {

    ImageView backButton;
    TextView consumerText;
    TextView feederText;
    TextView todayText;
    TextView yesterdayText;
    Button nextDayButton;

    /**
     * Back returns to the screen the schedule came from.
     */
    public void onBackPressed() {
        Intent intent;
        // Any other flag, including none, returns to Ref_LoadSheddingInfo.
        if ("SEARCH_BY".equals(getIntent().getStringExtra("ACTIVITY_FLAG"))) {
            intent = new Intent(getApplicationContext(), Ref_searchBy_Act.class);
        } else {
            intent = new Intent(getApplicationContext(), Ref_LoadSheddingInfo.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_shedding_info);
        // Final so the next-day button can read the same extras later.
        final Intent extras = getIntent();

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // In SEARCH_BY mode these hold the disco name, the city and "---".
        consumerText = (TextView) findViewById(R.id.tv_consumer);
        consumerText.setText(extras.getStringExtra("User_ReferenceNo") + "\n"
                + extras.getStringExtra("User_Name") + "\n"
                + extras.getStringExtra("User_Address"));

        feederText = (TextView) findViewById(R.id.tv_feeder);
        feederText.setText("Grid: " + extras.getStringExtra("grid")
                + "\nFeeder: " + extras.getStringExtra("feeder")
                + "\nCurrent status: " + extras.getStringExtra("Current_status")
                + "\nFeeder category: " + extras.getStringExtra("Feeder_Cat")
                + "\nLoss: " + extras.getStringExtra("Percent_Loss"));

        // Hours 1-12 come under AM_ keys (zero-padded), hours 13-24 under PM_ keys; yesterday's
        // PM actuals are numbered 01-12 again. Actual values are minutes off.
        String[] intervals = extras.getStringArrayExtra("Interval");
        String today = "TODAY (" + extras.getStringExtra("DATE_LIVE") + ")\nHour | Planned | Off (min)\n";
        String yesterday = "YESTERDAY (" + extras.getStringExtra("DATE01") + ")\nHour | Planned | Off (min)\n";
        // intervals must hold at least 24 labels or intervals[i] throws; a missing extra shows as
        // the text "null".
        for (int i = 0; i < 24; i++) {
            String hour = twoDigits(i + 1);
            String todayPlanned;
            String todayActual;
            String yesterdayActual;
            if (i < 12) {
                todayPlanned = extras.getStringExtra("AM_PLANNED" + hour);
                todayActual = extras.getStringExtra("AM_ACTUAL" + hour + "_LIVE");
                yesterdayActual = extras.getStringExtra("AM_ACTUAL" + hour);
            } else {
                todayPlanned = extras.getStringExtra("PM_PLANNED" + hour);
                todayActual = extras.getStringExtra("PM_ACTUAL" + hour + "_LIVE");
                // For i = 12 (hour 13), today reads PM_ACTUAL13_LIVE and yesterday reads
                // PM_ACTUAL01.
                yesterdayActual = extras.getStringExtra("PM_ACTUAL" + twoDigits(i - 11));
            }
            today += intervals[i] + " | " + todayPlanned + " | " + todayActual + "\n";
            // Yesterday's planned keys are numbered 01 to 24 with no AM/PM split.
            yesterday += intervals[i] + " | " + extras.getStringExtra("YESTERDAY_PLANNED" + hour)
                    + " | " + yesterdayActual + "\n";
        }
        // The planned total key ends with a space, as the senders spell it.
        today += "Total planned (hours OFF): " + extras.getStringExtra("Total_Planned_Loadshedding_Time ")
                + "\nTotal actual (h:m): " + extras.getStringExtra("Total_Actual_Loadshedding_Time");

        todayText = (TextView) findViewById(R.id.tv_today);
        todayText.setText(today);
        yesterdayText = (TextView) findViewById(R.id.tv_yesterday);
        yesterdayText.setText(yesterday);

        // NextDayMaintenanceActivity reads the plan and the hour labels under other keys.
        // This screen stays open, so its back (finish) returns here.
        nextDayButton = (Button) findViewById(R.id.btn_next_day);
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoadSheddingInfoActivity.this, NextDayMaintenanceActivity.class);
                intent.putExtra("NEXT_DAY_DATE", extras.getStringExtra("NEXT_DAY_DATE"));
                // Copies TomorrowMaintenance01 to TomorrowMaintenance24 under the same names; a
                // missing one is passed on as null.
                for (int i = 1; i <= 24; i++) {
                    String key = "TomorrowMaintenance" + twoDigits(i);
                    intent.putExtra(key, extras.getStringExtra(key));
                }
                // Planned_Tomorrow is passed on as Planned_Schedule_Array, and Interval as
                // Intervals.
                intent.putExtra("Planned_Schedule_Array", extras.getStringArrayExtra("Planned_Tomorrow"));
                intent.putExtra("Intervals", extras.getStringArrayExtra("Interval"));
                startActivity(intent);
            }
        });
    }

    /** Hour numbers in the keys are two digits, e.g. 01. */
    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : "" + n;
    }
}
