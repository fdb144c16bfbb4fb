/*
 * Reads a customer id from the input field and, when it is not blank, starts
 * ElectricityConnectionWebsitActivity with it under CUSTOMER_ID and finishes. A blank id only
 * shows a toast. Back goes to the Dashboard and finishes.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for a customer id and opens its tax certificate page.
 */
public class TaxCertificateActivity extends AppCompatActivity {

    ImageView backButton;
    EditText customerIdInput;
    Button submitButton;

    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_certificate);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        customerIdInput = (EditText) findViewById(R.id.edt_customerId);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so input made only of spaces counts as empty and gets
                // the toast instead of being sent.
                String customerId = customerIdInput.getText().toString().trim();
                if (customerId.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Customer ID.", Toast.LENGTH_SHORT).show();
                    // Returning here leaves the screen open with the field as typed, so the user
                    // can correct it.
                    return;
                }
                // The certificate screen's back and home come back here.
                Intent intent = new Intent(TaxCertificateActivity.this, ElectricityConnectionWebsitActivity.class);
                // The trimmed id is what is sent, so "  123 " arrives as "123".
                intent.putExtra("CUSTOMER_ID", customerId);
                startActivity(intent);
                // Finished because the certificate screen's back and home start this screen again
                // rather than resuming it.
                finish();
            }
        });
    }
}
