/*
 * Contact screen with a custom title bar. Tapping the email text opens a prefilled message draft
 * in an email app the user picks, and back returns to the information screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

public class ContactUsActivity extends AppCompatActivity {

    TextView emailView;

    public void onBackPressed() {
        super.onBackPressed();
        // After the base call finishes this screen, the information screen is always started,
        // whatever lies beneath on the stack.
        startActivity(new Intent(getApplicationContext(), InformationActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ActionBar ab =getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // custom view display option
        getSupportActionBar().setCustomView(R.layout.titlebarcontactus);
        Toolbar parent = (Toolbar)ab.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0,0,0,0);

        emailView = (TextView) findViewById(R.id.tv_email);
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String subject = "BRIGHTLINE Mobile Application";
                // ACTION_SENDTO with a mailto URI limits the handlers to apps that compose email.
                // The subject is fixed, and the body holds only a prompt line for the user to
                // continue.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@brightline.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject );
                intent.putExtra(Intent.EXTRA_TEXT, "Feedback/Suggestions: \n");
                // The chooser asks every time instead of sending straight to a default email app.
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
    }
}
