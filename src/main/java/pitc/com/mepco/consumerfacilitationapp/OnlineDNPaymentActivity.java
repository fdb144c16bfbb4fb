/*
 * Hosts a web fragment for a payment page and lets the user print what its WebView shows. onCreate
 * stores the LINK extra in a static field before adding the fragment. Both the back button and the
 * system back action launch the application-tracking screen and close this one.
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

import app.billing.OnlineDnPaymentWebFragment;

public class OnlineDNPaymentActivity extends AppCompatActivity {
    ImageView backButton;
    OnlineDnPaymentWebFragment billFragment;
    private TextView printBillButton;
    /**
     * Static, so it can be read without a reference to this activity; each new instance overwrites
     * it in onCreate.
     */
    public static String paymentLink;
    /**
     * Static entry point that forwards to the private print routine of the given activity.
     */
    static void printFromActivity(OnlineDNPaymentActivity activity, WebView webView){
        activity.printWebView(webView);
    }
    private void printWebView(WebView webView){
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        // The adapter renders the WebView's current content as a document titled Bill, and the job
        // is offered with A4 as its page size under the app's name.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Bill");

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name);
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: a fresh tracking screen is started and this one is
        // finished, instead of simply popping this screen.
        Intent i = new Intent(OnlineDNPaymentActivity.this, TrackENCApplicationActivity.class);
        startActivity(i);
        OnlineDNPaymentActivity.this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_dnpayment);
        printBillButton = (TextView)findViewById(R.id.tv_printBill);
        printBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's WebView field is read at click time, not captured when the
                // listener is created.
                printFromActivity(OnlineDNPaymentActivity.this,billFragment.webView);
            }
        });
        backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OnlineDNPaymentActivity.this, TrackENCApplicationActivity.class);
                startActivity(i);
                OnlineDNPaymentActivity.this.finish();
            }
        });
        paymentLink = getIntent().getStringExtra("LINK");
        billFragment = new OnlineDnPaymentWebFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container1, billFragment).commit();
    }
}
