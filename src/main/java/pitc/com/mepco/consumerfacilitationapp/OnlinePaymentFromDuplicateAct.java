/*
 * Shows a payment page in a DuplicatePaymentWebFragment placed in fragment_container2, and prints
 * that fragment's WebView content as an A4 job. The LINK extra is kept in a static field, set
 * before the fragment is added. Both the back button and the system back action start the
 * dashboard and finish this screen, and no extras are passed along.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.DuplicatePaymentWebFragment;

public class OnlinePaymentFromDuplicateAct extends AppCompatActivity {
    ImageView backButton;
    DuplicatePaymentWebFragment billFragment;
    private TextView printBillButton;
    /**
     * Static, so it can be read without a reference to this activity; each new instance overwrites
     * it in onCreate.
     */
    public static String paymentLink;
    /**
     * Static entry point that forwards to the private print routine of the given activity.
     */
    static void printFromActivity(OnlinePaymentFromDuplicateAct activity, WebView webView){
        activity.printWebView(webView);
    }
    private void printWebView(WebView webView){
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        // Creates a print document titled Bill from the WebView's current content, queued under
        // the app's name with A4 pages.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Bill");

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name);
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour: the dashboard is started fresh and this screen is
        // finished.
        Intent i = new Intent(OnlinePaymentFromDuplicateAct.this, DashboardActivity.class);
        startActivity(i);

        OnlinePaymentFromDuplicateAct.this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment_from_duplicate);

        printBillButton = (TextView)findViewById(R.id.tv_printBill);
        printBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's WebView field is read at click time.
                printFromActivity(OnlinePaymentFromDuplicateAct.this,billFragment.webView);
            }
        });

        // Back Button
        backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OnlinePaymentFromDuplicateAct.this, DashboardActivity.class);
                startActivity(i);

                OnlinePaymentFromDuplicateAct.this.finish();
            }
        });

        paymentLink = getIntent().getStringExtra("LINK");
        billFragment = new DuplicatePaymentWebFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container2, billFragment).commit();
    }
}
