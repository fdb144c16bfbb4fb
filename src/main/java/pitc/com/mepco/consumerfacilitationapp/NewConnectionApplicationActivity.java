/*
 * Shows a certificate web fragment for one customer and returns to the tax certificate screen on
 * back. onCreate builds a certificate address from the CUSTOMER_ID extra before adding the
 * fragment; a missing extra puts the text null into the address.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.ElectricityCertificateWebFragment;

public class NewConnectionApplicationActivity extends AppCompatActivity {

    public String taxCertificateUrl;

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and the tax certificate screen is then
        // started in its place.
        super.onBackPressed();
        startActivity(new Intent(this, TaxCertificateActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connection_application);
        this.taxCertificateUrl = "http://tax.example:36247/Tax_Certificate.aspx?CUSTID=" + getIntent().getStringExtra("CUSTOMER_ID");
        ElectricityCertificateWebFragment certificateFragment = new ElectricityCertificateWebFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, certificateFragment).commit();
    }
}
