/*
 * Hosts ChangeOfNameTariffLoadWebFragment in fragment_container. The fragment reads the static
 * pageUrl when its view is created, so the URL in place at that time decides the page. Back, from
 * the key or the header button, starts the Dashboard and finishes this screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.ChangeOfNameTariffLoadWebFragment;

/**
 * The portal's application page for a change of name, tariff or load, in a web fragment.
 */
public class ApplyChangeOfNameTariffLoadActivity extends AppCompatActivity {

    /**
     * Public and static, and read by ChangeOfNameTariffLoadWebFragment.pageUrl() each time the
     * fragment builds its view.
     */
    public static String pageUrl = "https://portal.example/change_name_tariff_load.php";
    ImageView backButton;

    public void onBackPressed() {
        // Starts a new Dashboard rather than returning to whatever lies below, then finishes this
        // screen.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_change_of_name_tariff_load);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ChangeOfNameTariffLoadWebFragment pageFragment = new ChangeOfNameTariffLoadWebFragment();
        // The commit is asynchronous, so the fragment's view, and with it the page load, comes
        // after onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, pageFragment).commit();
    }
}
