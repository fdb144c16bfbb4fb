/*
 * Shows the password-recovery page by adding ForgotPasswordWebFragment, which loads the static
 * pageUrl. Back, from the key or the header button, returns to the login screen and finishes this
 * one.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.ForgotPasswordWebFragment;

/**
 * The portal's password-recovery page.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Read by ForgotPasswordWebFragment when its view is created.
     */
    public static String pageUrl = "https://portal.example/forgot_password.php";
    ImageView backButton;

    public void onBackPressed() {
        // Back leads to LoginActivity1 rather than the Dashboard, starting it anew, and finishing
        // removes this screen.
        startActivity(new Intent(getApplicationContext(), LoginActivity1.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ForgotPasswordWebFragment()).commit();
    }
}
