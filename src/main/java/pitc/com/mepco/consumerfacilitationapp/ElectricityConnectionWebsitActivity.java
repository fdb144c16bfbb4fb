/*
 * Builds a tax-certificate page address from the "CUSTOMER_ID" extra, stores it in a static field
 * and then attaches a web fragment to the container. Home and back both return to the
 * tax-certificate screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.ElectricityCertificateWebFragment;

public class ElectricityConnectionWebsitActivity extends AppCompatActivity {

    ImageView homeButton;

    /**
     * Static, so the value is shared across instances. It is reassigned in each onCreate before
     * the fragment is attached.
     */
    public static String taxCertificateUrl;


    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), TaxCertificateActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_connection_websit);
        homeButton = (ImageView) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ElectricityConnectionWebsitActivity.this, TaxCertificateActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Uri.encode escapes characters that cannot appear raw in a query, so the id stays a
        // single parameter value. For example, a space becomes %20.
        taxCertificateUrl = "http://www.power-portal.example:36235/Tax_Certificate.aspx?CUSTID=" + Uri.encode(getIntent().getStringExtra("CUSTOMER_ID"));
        ElectricityCertificateWebFragment electricityCertificateWebFragment = new ElectricityCertificateWebFragment();
        // replace removes any fragment already in the container. commit is asynchronous, so the
        // fragment's view is built after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, electricityCertificateWebFragment).commit();
    }

}
