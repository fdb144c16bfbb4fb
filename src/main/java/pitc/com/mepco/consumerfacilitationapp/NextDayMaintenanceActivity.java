/*
 * Shows the next day's 24 hourly supply states as twelve list rows, each row pairing an hour with
 * the hour twelve places later. onCreate reads a date for the title, 24 separate hourly codes, a
 * planned-schedule array and an interval-label array from the launching intent. It turns each code
 * into ON or OFF, lets a planned OFF override an ON hour, and then adds one adapter entry per row.
 * The back button only finishes the activity.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.MaintenanceAdapter;
import app.billing.MaintenanceEntry;

public class NextDayMaintenanceActivity extends AppCompatActivity {
    /**
     * Holder for the row being built; it is reassigned on each pass of the row loop and not read
     * anywhere else.
     */
    MaintenanceEntry currentRow;
    MaintenanceAdapter maintenanceAdapter;
    private ListView maintenanceListView;
    private TextView maintenanceTitle;
    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_day_maintenance);

        maintenanceTitle = (TextView) findViewById(R.id.tv_roshanPakistan);
        // The date extra is shown inside parentheses after the fixed heading text.
        maintenanceTitle.setText("NEXT DAY LOAD MANAGEMENT SCHEDULE (" + getIntent().getStringExtra("NEXT_DAY_DATE") + ")");

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NextDayMaintenanceActivity.this.finish();
            }
        });

        // Slot k holds the raw code for hour k+1, read from an extra whose key ends in the
        // two-digit hour number 01 to 24; every slot is dereferenced below, so the launching
        // intent must supply all 24.
        String[] rotaMaintenance = new String[24];
        rotaMaintenance[0] = getIntent().getStringExtra("TomorrowMaintenance01");
        rotaMaintenance[1] = getIntent().getStringExtra("TomorrowMaintenance02");
        rotaMaintenance[2] = getIntent().getStringExtra("TomorrowMaintenance03");
        rotaMaintenance[3] = getIntent().getStringExtra("TomorrowMaintenance04");
        rotaMaintenance[4] = getIntent().getStringExtra("TomorrowMaintenance05");
        rotaMaintenance[5] = getIntent().getStringExtra("TomorrowMaintenance06");
        rotaMaintenance[6] = getIntent().getStringExtra("TomorrowMaintenance07");
        rotaMaintenance[7] = getIntent().getStringExtra("TomorrowMaintenance08");
        rotaMaintenance[8] = getIntent().getStringExtra("TomorrowMaintenance09");
        rotaMaintenance[9] = getIntent().getStringExtra("TomorrowMaintenance10");
        rotaMaintenance[10] = getIntent().getStringExtra("TomorrowMaintenance11");
        rotaMaintenance[11] = getIntent().getStringExtra("TomorrowMaintenance12");
        rotaMaintenance[12] = getIntent().getStringExtra("TomorrowMaintenance13");
        rotaMaintenance[13] = getIntent().getStringExtra("TomorrowMaintenance14");
        rotaMaintenance[14] = getIntent().getStringExtra("TomorrowMaintenance15");
        rotaMaintenance[15] = getIntent().getStringExtra("TomorrowMaintenance16");
        rotaMaintenance[16] = getIntent().getStringExtra("TomorrowMaintenance17");
        rotaMaintenance[17] = getIntent().getStringExtra("TomorrowMaintenance18");
        rotaMaintenance[18] = getIntent().getStringExtra("TomorrowMaintenance19");
        rotaMaintenance[19] = getIntent().getStringExtra("TomorrowMaintenance20");
        rotaMaintenance[20] = getIntent().getStringExtra("TomorrowMaintenance21");
        rotaMaintenance[21] = getIntent().getStringExtra("TomorrowMaintenance22");
        rotaMaintenance[22] = getIntent().getStringExtra("TomorrowMaintenance23");
        rotaMaintenance[23] = getIntent().getStringExtra("TomorrowMaintenance24");

        // Both arrays are indexed by hour like rotaMaintenance: the planned schedule is read at
        // indexes 0 to 23, and the interval labels at i and i+12 for i from 0 to 11, so each array
        // needs at least 24 entries.
        String[] plannedNextDMaintenanceOfConsumer = getIntent().getStringArrayExtra("Planned_Schedule_Array");
        String[] rotaMaintenanceInterval = getIntent().getStringArrayExtra("Intervals");

        Log.w("RobinTomorrowPlanned", "" + plannedNextDMaintenanceOfConsumer[0]);

        // "0" means supply is on; a planned "OFF" overrides an "ON" hour
        for(int i=0; i<24; i++){
            // Any code other than "0", for example "1", becomes OFF.
            if(rotaMaintenance[i].equals("0")){
                rotaMaintenance[i] = "ON";
            }else{
                rotaMaintenance[i] = "OFF";
            }

            // After the step above the value is only ON or OFF, so this holds exactly when the raw
            // code was "0"; a planned OFF then replaces it, while a planned ON never lifts a rota
            // OFF. Example: raw "0" with planned "OFF" ends as OFF, and raw "1" with planned "ON"
            // stays OFF.
            if(rotaMaintenance[i].equals("ON")){
                if(plannedNextDMaintenanceOfConsumer[i].equals("OFF")){
                    rotaMaintenance[i] = plannedNextDMaintenanceOfConsumer[i];
                }
            }
        }
        // initialize list view of rows and set its adapter
        maintenanceListView = (ListView) findViewById(R.id.maintenance_listView);
        maintenanceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is built on the application context with the row layout, and it is attached
        // to the list before any entries are added.
        maintenanceAdapter = new MaintenanceAdapter(this.getApplication(), R.layout.maintenance_row_layout);
        maintenanceAdapter.setNotifyOnChange(true);
        maintenanceListView.setAdapter(maintenanceAdapter);

        // Row i shows hour i beside hour i+12, so row 0 pairs indexes 0 and 12 and row 11 pairs 11
        // and 23, which covers all 24 hours in twelve rows.
        for(int i=0; i<12; i++){
            currentRow = new MaintenanceEntry(rotaMaintenanceInterval[i], rotaMaintenance[i],
                    rotaMaintenanceInterval[i+12], rotaMaintenance[i+12]);
            maintenanceAdapter.add(currentRow);
        }

        // Logs each final state under a tag ending in its index, from NextMaintenanceValue0 to
        // NextMaintenanceValue23.
        for(int i=0; i<24; i++){
            Log.w("NextMaintenanceValue"+i, rotaMaintenance[i]);
        }
    }
}
