/*
 * Shows the text from the layout. Back, from the key or the header button, starts the Dashboard
 * and finishes this screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Static text; the text is in the layout.
 */
public class TeamCreditActivity extends AppCompatActivity {

    ImageView backButton;

    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        // A new Dashboard is started rather than the previous screen resumed, and finishing
        // removes this one from the stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_credit);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
