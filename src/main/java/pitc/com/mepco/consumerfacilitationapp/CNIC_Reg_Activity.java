/*
 * Hosts a CnicRegWebFragment in fragment_container9 and gives two ways out. Back and the home
 * image both open LoginActivity1 when the Prev_Activity_Flag extra equals "Login" and
 * DashboardActivity for any other value, then finish this screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.CnicRegWebFragment;

public class CNIC_Reg_Activity extends AppCompatActivity {

    /**
     * One process-wide value, overwritten on every onCreate.
     */
    public static String baseUrl;
    ImageView homeButton;
    public void onBackPressed() {
        super.onBackPressed();
        Intent i;
        if(getIntent().getStringExtra("Prev_Activity_Flag").equals("Login"))
        {
            i = new Intent(getApplicationContext(), LoginActivity1.class);
        }
        else
        {
            i = new Intent(getApplicationContext(), DashboardActivity.class);
        }
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_n_i_c__reg_);
        homeButton = (ImageView) findViewById(R.id.btn_home);
        // Unlike onBackPressed, this path does not call super first, but it also ends with
        // finish(), so this screen leaves the back stack either way.
        homeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i;
                if(getIntent().getStringExtra("Prev_Activity_Flag").equals("Login"))
                {
                    i = new Intent(getApplicationContext(), LoginActivity1.class);
                }
                else {
                    i = new Intent(getApplicationContext(), DashboardActivity.class);
                }
                startActivity(i);
                finish();
            }
        });

        // Assigned before the fragment transaction is committed, so baseUrl is already set when
        // the fragment is attached.
        baseUrl = "https://mnr.consumer-portal.example/";
        CnicRegWebFragment cnicRegWebFrag = new CnicRegWebFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container9, cnicRegWebFrag).commit();
    }
}
