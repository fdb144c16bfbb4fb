/*
 * Shows the layout's information text. The header back button and the back key go to the
 * Dashboard, and the contact text opens ContactUsActivity; both paths finish this screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About the app, with an entry to the contact details.
 */
public class InformationActivity extends AppCompatActivity {

    ImageView backButton;
    TextView contactUsText;

    public void onBackPressed() {
        // Starts a new Dashboard instead of resuming the screen below, then finishes.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // ContactUsActivity's back reopens this screen.
        contactUsText = (TextView) findViewById(R.id.tv_contactUs);
        contactUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InformationActivity.this, ContactUsActivity.class));
                // Finishing keeps just one copy of this screen, because the way back from the
                // contact page starts a new one rather than resuming this.
                finish();
            }
        });
    }
}
