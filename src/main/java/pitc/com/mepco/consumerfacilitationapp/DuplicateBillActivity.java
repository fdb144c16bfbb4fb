/*
 * Shows a bill inside an embedded web fragment and offers three ways to act on it. The bill can be
 * printed on A4 through the platform print service. A bank can be picked from a list to open its
 * online-banking page in a separate payment screen. Either of two payment apps can be opened, or
 * its store page when the app is not installed. The bill link comes from the "LINK" extra and is
 * stored in a static field before the fragment is attached. Both the back key and the back icon
 * return to the billing-info screen.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import picker.BankSelectListener;
import picker.ListPickerDialog;

public class DuplicateBillActivity extends AppCompatActivity {
    LinearLayout easyPaisaLayout;
    LinearLayout jazzCashLayout;
    /**
     * Static, so the value is shared by every instance and outlives this one. It is overwritten on
     * each onCreate from the "LINK" extra.
     */
    public static String currentLink;
    WebViewFragClassDuplicateBill billFragment;
    ImageView backButton;

    private TextView printBillView;
    private TextView onlinePaymentButton;
    /**
     * Labels shown by the picker. The selection handler matches them by exact text after trimming,
     * so renaming a label here needs the same change in its branch below.
     */
    private ArrayList<String> bankNames;
    ListPickerDialog bankPicker;

    /**
     * Static helper that the click listeners call with DuplicateBillActivity.this.
     */
    static boolean isAppInstalled(DuplicateBillActivity duplicateBillActivity, String packageName) {
        return duplicateBillActivity.isPackageInstalled(packageName);
    }

    /**
     * Only the success or failure of the lookup is used: NameNotFoundException is the
     * not-installed signal, and the returned PackageInfo is thrown away.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static void printFromActivity(DuplicateBillActivity duplicateBillActivity, WebView webView) {
        duplicateBillActivity.printWebView(webView);
    }

    /**
     * Builds a print job from whatever page the given WebView currently shows. The adapter's
     * document is named "Bill", the job takes the app name, and A4 is preset as the media size.
     * The user finishes the job in the system print dialog.
     */
    private void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager)getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Bill");
        String jobName = getString(R.string.app_name);
        PrintAttributes printAttributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
        printManager.print(jobName, printAdapter, printAttributes);
    }

    /**
     * super is not called here. The billing-info screen is started first, and then finish() closes
     * this one.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, Ref_BillingInfo.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_bill);

        onlinePaymentButton = (TextView)findViewById(R.id.btn_onlinebillpayment);
        onlinePaymentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // bankPicker is only assigned further down in onCreate. This works because no
                // click can be delivered until onCreate has returned.
                bankPicker.show();
            }
        });

        bankNames = new ArrayList<>();
        bankNames.add("Allied Bank Limitted (ABL)");
        bankNames.add("United Bank Limitted (UBL)");
        bankNames.add("Bank Of Punjab (BOP)");
        bankNames.add("Bank Alfalah");
        bankNames.add("Summit Bank");
        bankNames.add("Meezan Bank");
        bankNames.add("Habib Bank Limitted (HBL)");
        bankNames.add("Standard Chatered Bank");
        bankNames.add("Muslim Commercial Bank (MCB)");
        bankNames.add("Faysal Bank");
        bankNames.add("Bank Al-Habib");
        //BANKS WEBLINK FOR ONLINE BILL PAYMENTS
        bankPicker = new ListPickerDialog(this, bankNames, "SELECT BANK");
        bankPicker.setOnItemSelectedListener(new BankSelectListener() {
            // position is ignored and the link is chosen by label. For example, "Summit Bank "
            // with a trailing space still matches its branch because of trim().
            public void onItemSelected(String bankName, int position) {
                // Stays null if the label matches no branch, and in that case a null "LINK" extra
                // is sent to the payment screen.
                String bankLink = null;
                if (bankName.trim().equals("Allied Bank Limitted (ABL)")) {
                    bankLink = "https://login.abl.com/oam/server/obrareq.cgi?encquery%3Df7qZahZtYEAY6hGxXjF3MtgrAvmL6BbD3cKXivomJbrt0dX9fCszj8%2BkP65f9AkeQ7V%2FSww0Z2klt%2BMMajGXgB9u65RznDkJ%2BTEAwmQWXfncG4USpha0z1u8KeowHu3V%2BU%2FnCCA%2BNJl%2Fjh5C1XZdxrxQNxtYqI%2FzqvdvpCIfeu2X5%2B0fKZy8UdyrPTXGAaFQGiMi8IvADf%2B41JejPY2AvH1TN%2F9WOBsDvbVZAnf8gLPcRA1KP%2B1KsqaKNsJQq6VC587UD83ImlAAGlOiBvXoXQiHgICpi5Sc5Tr2x0VJboU8M5BOME4r2XKTsioVQRk%2FOC%2BLL5OhFrOOW8m9i8JMhR9uPmEWPpXg17FfVEdb4xo%3D%20agentid%3Dobdx-18-prod%20ver%3D1%20crmethod%3D2&ECID-Context=1.005cjqG1wCh3b6YzLofP8A0003Y10000Sl%3BkXjE";
                } else if (bankName.trim().equals("Habib Bank Limitted (HBL)")) {
                    bankLink = "https://www.hblibank.com.pk/Login";
                } else if (bankName.trim().equals("United Bank Limitted (UBL)")) {
                    bankLink = "https://www.ubldigital.com/UBL-Digital/UBL-Netbanking";
                } else if (bankName.trim().equals("Bank Of Punjab (BOP)")) {
                    bankLink = "https://www.bop.com.pk/BoP";
                } else if (bankName.trim().equals("Bank Alfalah")) {
                    bankLink = "https://netbanking.bankalfalah.com/ib/Login.aspx#";
                } else if (bankName.trim().equals("Summit Bank")) {
                    bankLink = "https://ib.summitbank.com.pk/ib/login.do";
                } else if (bankName.trim().equals("Standard Chatered Bank")) {
                    bankLink = "https://online.standardchartered.com/nfs/ibank/pk/foa/login.htm";
                } else if (bankName.trim().equals("Meezan Bank")) {
                    bankLink = "https://ebanking.meezanbank.com/AmbitRetailFrontEnd/login";
                } else if (bankName.trim().equals("Muslim Commercial Bank (MCB)")) {
                    bankLink = "https://online.mcb.com.pk/T001/ENULogin.jsp";
                } else if (bankName.trim().equals("Faysal Bank")) {
                    bankLink = "https://digi.faysalbank.com/AmbitRetailFrontEnd/login";
                } else if (bankName.trim().equals("Bank Al-Habib")) {
                    bankLink = "https://www.bankalhabib.com/i-banking";
                }
                // The chosen link goes to the payment screen, and this screen is finished, so
                // leaving the payment screen does not return to this instance.
                Intent intent = new Intent(DuplicateBillActivity.this, OnlinePaymentFromDuplicateAct.class);
                intent.putExtra("LINK", bankLink);
                startActivity(intent);
                finish();
            }
        });

        easyPaisaLayout = (LinearLayout)findViewById(R.id.linlayout_easyPaisa);
        easyPaisaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the app is installed, its launch intent is started. Otherwise its store
                // listing is opened in whatever app handles the view intent.
                if (isAppInstalled(DuplicateBillActivity.this, "pk.com.telenor.phoenix")) {
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("pk.com.telenor.phoenix");
                    startActivity(LaunchIntent);
                    Log.i("SalmanCheck", "EasyPaisa App is Installed");
                } else { 
                    // startActivity throws when no app can handle the view intent. The exception
                    // is caught, and the user is asked to try again instead of the screen
                    // crashing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pk.com.telenor.phoenix"));   
                        startActivity(intent);
                    } catch (Exception e) {   
                        Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Log.i("SalmanCheck", "EasyPaisa App is NOT Installed");
                }
            }    
        });

        jazzCashLayout = (LinearLayout)findViewById(R.id.linlayout_jazzCash);
        jazzCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isAppInstalled(DuplicateBillActivity.this,"com.techlogix.mobilinkcustomer")){
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.techlogix.mobilinkcustomer");
                    startActivity(LaunchIntent);
                    Log.i("SalmanCheck", "JazzCash App is Installed");
                } else { 
                    try {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.techlogix.mobilinkcustomer"));   
                        startActivity(intent);
                    } catch (Exception e) {   
                        Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Log.i("SalmanCheck", "JazzCash App is NOT Installed");
                }
            }    
        });

        printBillView = (TextView) findViewById(R.id.tv_printBill);
        // Read here, before the fragment is committed at the end of onCreate.
        currentLink = getIntent().getStringExtra("LINK");
        currentLink.substring(currentLink.length()-14).substring(2,4); // result is not used
        printBillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // billFragment is created and committed at the end of onCreate. Printing uses its
                // webView field and prints the page it is showing at the time of the tap.
                printFromActivity(DuplicateBillActivity.this, billFragment.webView);
            }
        });

        backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DuplicateBillActivity.this, Ref_BillingInfo.class);
                startActivity(intent);
                finish();
            }
        });

        billFragment = new WebViewFragClassDuplicateBill();
        // replace removes any fragment already in the container. commit is asynchronous, so the
        // fragment's view is created after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, billFragment).commit();


    }

}
