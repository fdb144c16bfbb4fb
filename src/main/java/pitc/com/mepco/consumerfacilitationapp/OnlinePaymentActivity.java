/*
 * Shows a bill payment page in a web fragment and can print the fragment's WebView content as an
 * A4 job. The LINK extra is stored in a static field before the fragment is added. Leaving by
 * either the back button or the system back action reopens the billing information screen. It
 * first copies fourteen bill extras from this screen's own intent into the new intent, so that
 * screen gets the bill data passed in here, and then it finishes.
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

import app.billing.OnlinePaymentWebFragment;

public class OnlinePaymentActivity extends AppCompatActivity {
    ImageView backButton;
    OnlinePaymentWebFragment billFragment;
    private TextView printBillButton;
    /**
     * Static, so it can be read without a reference to this activity; each new instance overwrites
     * it in onCreate.
     */
    public static String paymentLink;

    /**
     * Static entry point that forwards to the private print routine of the given activity.
     */
    static void printFromActivity(OnlinePaymentActivity activity, WebView webView){
        activity.printWebView(webView);
    }
    private void printWebView(WebView webView){
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        // The adapter renders the WebView's current content as a document titled Bill, and the job
        // uses the app's name with A4 pages.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Bill");

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name);
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
    }

    @Override
    public void onBackPressed() {
      // Each extra is copied with the getter that matches its type: Prev_Months, payments and
      // billed_amount are string arrays, and all others are single strings. An extra missing from
      // the incoming intent is forwarded as null.
      Intent i = new Intent(OnlinePaymentActivity.this, BillingInfoActivity.class);
        i.putExtra("Billing_Month", getIntent().getStringExtra("Billing_Month"));

        i.putExtra("Current_Amount_Due", getIntent().getStringExtra("Current_Amount_Due"));
        i.putExtra("Net_Bill", getIntent().getStringExtra("Net_Bill"));
        i.putExtra("Meter_Status", getIntent().getStringExtra("Meter_Status"));
        i.putExtra("Due_Date", getIntent().getStringExtra("Due_Date"));
        i.putExtra("LatePaymentSurcharge", getIntent().getStringExtra("LatePaymentSurcharge"));

        i.putExtra("Tariff_description", getIntent().getStringExtra("Tariff_description"));
        i.putExtra("Prev_Months", getIntent().getStringArrayExtra("Prev_Months"));
        i.putExtra("payments", getIntent().getStringArrayExtra("payments"));
        i.putExtra("Ref_No", getIntent().getStringExtra("Ref_No"));
        i.putExtra("Consumer_Name", getIntent().getStringExtra("Consumer_Name"));

        i.putExtra("Cons_Address1", getIntent().getStringExtra("Cons_Address1"));
        i.putExtra("billed_amount", getIntent().getStringArrayExtra("billed_amount"));
        i.putExtra("Net_Bill2", getIntent().getStringExtra("Net_Bill2"));

        // The billing screen is started before this activity finishes, so the hand-off happens
        // even though the default back behaviour is not called.
        startActivity(i);

      OnlinePaymentActivity.this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinepayment);

        printBillButton = (TextView)findViewById(R.id.tv_printBill);
        printBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's WebView field is read at click time, after the fragment has been
                // added in onCreate.
                printFromActivity(OnlinePaymentActivity.this,billFragment.webView);
            }
        });

        // Back Button
       backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Same hand-off as onBackPressed; the two key lists are separate copies, so a key
               // added or removed in one must be changed in the other too.
               Intent i = new Intent(OnlinePaymentActivity.this, BillingInfoActivity.class);
                i.putExtra("Billing_Month", getIntent().getStringExtra("Billing_Month"));

                i.putExtra("Current_Amount_Due", getIntent().getStringExtra("Current_Amount_Due"));
                i.putExtra("Net_Bill", getIntent().getStringExtra("Net_Bill"));
                i.putExtra("Meter_Status", getIntent().getStringExtra("Meter_Status"));
                i.putExtra("Due_Date", getIntent().getStringExtra("Due_Date"));
                i.putExtra("LatePaymentSurcharge", getIntent().getStringExtra("LatePaymentSurcharge"));

                i.putExtra("Tariff_description", getIntent().getStringExtra("Tariff_description"));
                i.putExtra("Prev_Months", getIntent().getStringArrayExtra("Prev_Months"));
                i.putExtra("payments", getIntent().getStringArrayExtra("payments"));
                i.putExtra("Ref_No", getIntent().getStringExtra("Ref_No"));
                i.putExtra("Consumer_Name", getIntent().getStringExtra("Consumer_Name"));

                i.putExtra("Cons_Address1", getIntent().getStringExtra("Cons_Address1"));
                i.putExtra("billed_amount", getIntent().getStringArrayExtra("billed_amount"));
                i.putExtra("Net_Bill2", getIntent().getStringExtra("Net_Bill2"));

                startActivity(i);
                OnlinePaymentActivity.this.finish();
            }
        });

        // Assigned before the fragment transaction is committed.
        paymentLink = getIntent().getStringExtra("LINK");
        billFragment = new OnlinePaymentWebFragment();
        // The fragment goes into fragment_container1 of this layout.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container1, billFragment).commit();
    }
}
