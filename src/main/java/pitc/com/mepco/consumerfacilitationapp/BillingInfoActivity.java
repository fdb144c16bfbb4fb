/*
 * Shows one consumer's bill, built entirely from extras in the Intent that started this screen,
 * and offers ways to pay it. onCreate binds views and wires click handlers first: a history
 * toggle, a bank picker that forwards the bill extras to OnlinePaymentActivity, two launchers for
 * external payment apps, and home and search navigation. It then fills the bill fields using one
 * of two layouts, chosen by the reference number, and finally fills a 13-row history list. The
 * "payments" array is read several times; a first entry other than "" or "0" switches the screen
 * to a paid view. Back (once confirmed), search, home and a bank choice all start another screen
 * and then finish this one.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import picker.BankSelectListener;
import picker.ListPickerDialog;

import app.billing.PaymentRowAdapter;
import app.billing.PaymentRow;

public class BillingInfoActivity extends AppCompatActivity {
    private CardView showDetailTabCard;
    private ImageView arrowImage;
    private RelativeLayout detailTabLayout;
    private TextView showDetailsText,billingMonthValue,amountAfterDueDateLabel,meterStatusValue,currentBillBeforeDueText,netBillValue,netAmountLabel,billPaidText,currentAmountLabel,rs1Label,rs2Label,onlinePaymentButton,referenceNoValue,consumerNameValue,consumerAddressValue,dueDateValue,amountAfterDueDateValue,currentAmountDueValue;
    /**
     * Starts false, so the first tap on the history card shows the panel; each tap flips the flag
     * and swaps text, arrow icon and visibility together.
     */
    private Boolean isDetailsShown = false;
    private String billingMonth,meterStatus,currentAmountValue;
    LinearLayout easyPaisaLayout,jazzCashLayout;
    private LinearLayout dueDateLayout;
    private String[] monthNames = {"January","Feberuary","March","April","May","June","July","August","September","October","November","December"};
    private ImageView homeButton,searchRefNoButton;

    /**
     * Kept as fields rather than locals because the bank-picker listener forwards both arrays;
     * they are assigned later in onCreate, but the listener only runs on a tap after onCreate
     * returns.
     */
    private String[] previousMonths;
    private String[] paymentsArray;

    private ListView paymentListView;
    private ArrayList<String> bankNames;
    PaymentRowAdapter paymentAdapter;
PaymentRow paymentRow;

ListPickerDialog bankPicker;
    /**
     * Returns true only when PackageManager finds the package; NameNotFoundException is the sole
     * not-installed signal caught here.
     */
    private boolean checkPackageInstalled(String packageName){

        PackageManager pm = getPackageManager();

        boolean app_installed = false;

        try{

            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);

            app_installed = true;

        }catch (PackageManager.NameNotFoundException e){

            app_installed = false;

        }

        return app_installed ;

    }

    /**
     * Replaces the default back action with a confirmation dialog and does not call super. "No"
     * has a null listener, so it only closes the dialog; "Yes" opens Ref_BillingInfo and finishes
     * this activity.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setTitle("Really want to leave?")
                .setMessage("Are you sure you want to go back?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {


                      // Finishing after starting Ref_BillingInfo keeps this bill screen out of the
                      // back stack.
                      Intent refInfo=new Intent(BillingInfoActivity.this,Ref_BillingInfo.class);
                      startActivity(refInfo);
                      finish();
                    }
                }).create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_info);

        showDetailsText = (TextView)findViewById(R.id.tv_showLoadDetails);
        detailTabLayout = (RelativeLayout) findViewById(R.id.relayout_detailTab);
        arrowImage = (ImageView)findViewById(R.id.imgv_arrowdownup);
        showDetailTabCard = (CardView) findViewById(R.id.cardView_showDetailTab);

        // The card toggles the history panel; text, icon and visibility must change together to
        // stay consistent with isDetailsShown.
        showDetailTabCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDetailsShown) {
                    isDetailsShown = false;
                    showDetailsText.setText("Show Billing & Payment History");
                    arrowImage.setImageResource(R.drawable.arrow_drop_down_white);
                    detailTabLayout.setVisibility(View.GONE);
                }else{
                    isDetailsShown = true;
                    showDetailsText.setText("Hide Billing & Payment History");
                    arrowImage.setImageResource(R.drawable.arrow_up_hide);
                    detailTabLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        netAmountLabel=(TextView)findViewById(R.id.tv_netAmount_text);
        billPaidText=(TextView)findViewById(R.id.tv_billPaid);
        currentBillBeforeDueText=(TextView)findViewById(R.id.tv_cur_bill_beforeDueDate);

        onlinePaymentButton=(TextView)findViewById(R.id.btn_onlinebillpayment);
        // bankPicker is only created further down in onCreate; this works because the click can
        // only arrive after onCreate has finished.
        onlinePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankPicker.show();
            }
        });

        // These labels must match, after trim, the strings compared in the picker listener below.
        // A name with no matching branch leaves the link null.
        bankNames=new ArrayList<String>();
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

        // The picker is built from bankNames; its listener receives the chosen label and maps it
        // to a banking URL.
        bankPicker =new ListPickerDialog(BillingInfoActivity.this,bankNames,"SELECT BANK");
        bankPicker.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String bankName, int pos) {

                // Stays null unless one of the string comparisons below matches the selected label
                // exactly.
                String urlAdress=null;
                if(bankName.trim().equals("Allied Bank Limitted (ABL)")){
                    urlAdress="https://login.abl.com/oam/server/obrareq.cgi?encquery%3Df7qZahZtYEAY6hGxXjF3MtgrAvmL6BbD3cKXivomJbrt0dX9fCszj8%2BkP65f9AkeQ7V%2FSww0Z2klt%2BMMajGXgB9u65RznDkJ%2BTEAwmQWXfncG4USpha0z1u8KeowHu3V%2BU%2FnCCA%2BNJl%2Fjh5C1XZdxrxQNxtYqI%2FzqvdvpCIfeu2X5%2B0fKZy8UdyrPTXGAaFQGiMi8IvADf%2B41JejPY2AvH1TN%2F9WOBsDvbVZAnf8gLPcRA1KP%2B1KsqaKNsJQq6VC587UD83ImlAAGlOiBvXoXQiHgICpi5Sc5Tr2x0VJboU8M5BOME4r2XKTsioVQRk%2FOC%2BLL5OhFrOOW8m9i8JMhR9uPmEWPpXg17FfVEdb4xo%3D%20agentid%3Dobdx-18-prod%20ver%3D1%20crmethod%3D2&ECID-Context=1.005cjqG1wCh3b6YzLofP8A0003Y10000Sl%3BkXjE";
                }
                else if(bankName.trim().equals("Habib Bank Limitted (HBL)")){
                urlAdress="https://www.hblibank.com.pk/Login";
            }else if(bankName.trim().equals("United Bank Limitted (UBL)")){
                urlAdress="https://www.ubldigital.com/UBL-Digital/UBL-Netbanking";
            }else if(bankName.trim().equals("Bank Of Punjab (BOP)")){
                urlAdress="https://www.bop.com.pk/BoP";
            }else if(bankName.trim().equals("Bank Alfalah")){
                urlAdress="https://netbanking.bankalfalah.com/ib/Login.aspx#";
            }else if(bankName.trim().equals("Summit Bank")){
                urlAdress="https://ib.summitbank.com.pk/ib/login.do";
            }else if(bankName.trim().equals("Standard Chatered Bank")){
                urlAdress="https://online.standardchartered.com/nfs/ibank/pk/foa/login.htm";
            }else if(bankName.trim().equals("Meezan Bank")){
                urlAdress="https://ebanking.meezanbank.com/AmbitRetailFrontEnd/login";
            }else if(bankName.trim().equals("Muslim Commercial Bank (MCB)")){
                urlAdress="https://online.mcb.com.pk/T001/ENULogin.jsp";
            }else if(bankName.trim().equals("Faysal Bank")){
                urlAdress="https://digi.faysalbank.com/AmbitRetailFrontEnd/login";
            }else if(bankName.trim().equals("Bank Al-Habib")){
                urlAdress="https://www.bankalhabib.com/i-banking";
            }

                // Passes on the chosen link plus every bill extra this activity received,
                // including the three arrays, so the payment screen gets the same data. finish()
                // then closes this screen.
                Intent intent=new Intent(BillingInfoActivity.this,OnlinePaymentActivity.class);
                intent.putExtra("LINK",urlAdress);
                intent.putExtra("Billing_Month",getIntent().getStringExtra("Billing_Month"));
                intent.putExtra("Current_Amount_Due",getIntent().getStringExtra("Current_Amount_Due"));
                intent.putExtra("Net_Bill",getIntent().getStringExtra("Net_Bill"));
                intent.putExtra("Meter_Status",getIntent().getStringExtra("Meter_Status"));
                intent.putExtra("Due_Date",getIntent().getStringExtra("Due_Date"));
                intent.putExtra("LatePaymentSurcharge",getIntent().getStringExtra("LatePaymentSurcharge"));
                intent.putExtra("Tariff_description",getIntent().getStringExtra("Tariff_description"));
                intent.putExtra("Prev_Months",previousMonths);
                intent.putExtra("payments",paymentsArray);
                intent.putExtra("Ref_No",getIntent().getStringExtra("Ref_No"));
                intent.putExtra("Consumer_Name",getIntent().getStringExtra("Consumer_Name"));
                intent.putExtra("Cons_Address1",getIntent().getStringExtra("Cons_Address1"));
                intent.putExtra("billed_amount",getIntent().getStringArrayExtra("billed_amount"));
                intent.putExtra("Net_Bill2",getIntent().getStringExtra("Net_Bill2"));

                Log.w("AlexBankURL",urlAdress);
                startActivity(intent);
                finish();
            }
        });




        // If the wallet package is installed, it starts through its launch intent; otherwise its
        // store page opens through ACTION_VIEW. Only the store branch catches start failures,
        // showing a toast. appState only feeds the log line.
        easyPaisaLayout=(LinearLayout)findViewById(R.id.linlayout_easyPaisa);
        easyPaisaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pk.com.telenor.phoenix
                String appState="";
                if(checkPackageInstalled("pk.com.telenor.phoenix")){
                    PackageManager manager = getPackageManager();
                    Intent i = manager.getLaunchIntentForPackage("pk.com.telenor.phoenix");
                    startActivity(i);
                    appState="EasyPaisa App is Installed";


                }else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pk.com.telenor.phoenix"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    appState="EasyPaisa App is NOT Installed";
                }
                Log.i("AlexCheck",appState);
            }
        });

        // Same install check and fallback to the store page as the handler above, but for a
        // different package name.
        jazzCashLayout=(LinearLayout)findViewById(R.id.linlayout_jazzCash);
        jazzCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //com.techlogix.mobilinkcustomer
                String appState="";
                if(checkPackageInstalled("com.techlogix.mobilinkcustomer")){
                    PackageManager manager = getPackageManager();
                    Intent i = manager.getLaunchIntentForPackage("com.techlogix.mobilinkcustomer");
                    startActivity(i);

                    appState="JazzCash App is Installed";


                }else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.techlogix.mobilinkcustomer"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    appState="JazzCash App is NOT Installed";
                }
                Log.i("AlexCheck",appState);


            }
        });

        // Goes to DashboardActivity and finishes, so back navigation does not return here.
        homeButton=(ImageView)findViewById(R.id.btn_home1);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashboard=new Intent(BillingInfoActivity.this,DashboardActivity.class);
                startActivity(dashboard);
                finish();
            }
        });

        // Opens Ref_BillingInfo directly, the same target as a confirmed back press, but with no
        // dialog.
        searchRefNoButton=(ImageView)findViewById(R.id.btn_search_ref_no1);
        searchRefNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent refInfo=new Intent(BillingInfoActivity.this,Ref_BillingInfo.class);
                startActivity(refInfo);
                finish();
            }
        });


        billingMonthValue=(TextView)findViewById(R.id.tv_billing_month_value);

        currentAmountDueValue=(TextView)findViewById(R.id.tv_currentamountDue_value);

        netBillValue=(TextView)findViewById(R.id.tv_NetBill_value);

        meterStatusValue=(TextView)findViewById(R.id.tv_meterStatus_value);

        referenceNoValue=(TextView)findViewById(R.id.tv_ReferenceNo_value);

        consumerNameValue=(TextView)findViewById(R.id.tv_ConsumerName_value);
        consumerAddressValue=(TextView)findViewById(R.id.tv_Cons_Address_value);
        amountAfterDueDateLabel=(TextView)findViewById(R.id.tv_AmountAfterDueDate_text);
        currentAmountLabel=(TextView)findViewById(R.id.tv_currAmount_text);
        dueDateLayout=(LinearLayout)findViewById(R.id.linlayout_dueDate);
        rs1Label=(TextView)findViewById(R.id.Rs1);
        rs2Label=(TextView)findViewById(R.id.Rs2);

        // These extras must be present: getString returns null for a missing key, and the trim
        // call would then throw a NullPointerException.
        consumerNameValue.setText(getIntent().getExtras().getString("Consumer_Name").trim());
        // The address and tariff description share one field, placed on separate lines.
        consumerAddressValue.setText(getIntent().getExtras().getString("Cons_Address1").trim()+"\n"+getIntent().getExtras().getString("Tariff_description").trim());
        // Trimmed here, then cut to its first 7 characters in both branches below, so it must be
        // at least that long.
        billingMonth=getIntent().getExtras().getString("Billing_Month").trim();

    dueDateValue=(TextView)findViewById(R.id.tv_DueDate_value);

    amountAfterDueDateValue=(TextView)findViewById(R.id.tv_AmountAfterDueDate_value);
        // the amount layout depends on digits 2-3 of the reference number
        boolean isLescoRefNo=getIntent().getExtras().getString("Ref_No").trim().substring(2,4).equals("11");
    // The check looks at characters at index 2 and 3 of the trimmed reference, which must
    // therefore have at least 4 characters. For example, "0411..." yields "11" and takes the else
    // branch, which shows amounts as received text. Any other pair takes this branch, which parses
    // the amounts as integers and adds grouping separators.
    if(!isLescoRefNo) {
    // Shows only the first 10 characters of Due_Date and the first 7 of the billing month.
    dueDateValue.setText(getIntent().getExtras().getString("Due_Date").trim().substring(0, 10));
    billingMonthValue.setText(billingMonth.substring(0, 7));

    // The amount after the due date is Net_Bill2 plus LatePaymentSurcharge. Both must be plain
    // integers or parseInt throws, except that a blank surcharge counts as 0, as in the other
    // branch. For example, 12000 + 350 = 12350, which "%,d" renders as "12,350".
    int amountAfterDueDate = (Integer.parseInt(getIntent().getExtras().getString("Net_Bill2").trim())) + (getIntent().getExtras().getString("LatePaymentSurcharge").trim().equals("") ? 0 : Integer.parseInt(getIntent().getExtras().getString("LatePaymentSurcharge").trim()));
    amountAfterDueDateValue.setText(String.format("%,d", amountAfterDueDate));
    // The current amount due is Net_Bill2 without the surcharge, so it differs from the value
    // above only by LatePaymentSurcharge.
    int currentAmountDue = (Integer.parseInt(getIntent().getExtras().getString("Net_Bill2").trim()));
    currentAmountDueValue.setText(String.format("%,d", currentAmountDue));
    // Net_Bill must also be a plain integer string; for example, "12000" is shown as "12,000".
    currentBillBeforeDueText.setText(String.format("%,d", Integer.parseInt(getIntent().getExtras().getString("Net_Bill").trim())));

    paymentsArray = getIntent().getStringArrayExtra("payments");

    // A payment counts as present only when the first payments entry is neither "" nor "0". In
    // that case the after-due slot is reused to show the paid amount, as received and unformatted,
    // under the label "Amount Paid". The net bill shows currentAmountDue on both paths.
    if (!(paymentsArray[0].equals("")) && !(paymentsArray[0].equals("0"))) {
        netBillValue.setText(String.format("%,d", currentAmountDue));
        netAmountLabel.setText("Current Bill");
        amountAfterDueDateLabel.setVisibility(View.VISIBLE);
        amountAfterDueDateValue.setVisibility(View.VISIBLE);
        rs2Label.setVisibility(View.VISIBLE);
        amountAfterDueDateLabel.setText("Amount Paid");
        amountAfterDueDateValue.setText(paymentsArray[0]);
    } else {
        netBillValue.setText(String.format("%,d", currentAmountDue));
    }
}else {
    // In this branch nothing is parsed except in the surcharge case below. Net_Bill goes to the
    // current-amount field and Current_Amount_Due to the before-due field.
    dueDateValue.setText(getIntent().getExtras().getString("Due_Date").trim().substring(0, 10));
    billingMonthValue.setText(billingMonth.substring(0, 7));
    currentAmountDueValue.setText(getIntent().getExtras().getString("Net_Bill").trim());
    currentBillBeforeDueText.setText(getIntent().getExtras().getString("Current_Amount_Due").trim());
    paymentsArray = getIntent().getStringArrayExtra("payments");

    // Same paid test as the other branch. If it holds, the net bill shows Net_Bill and the
    // after-due slot again becomes "Amount Paid".
    if (!(paymentsArray[0].equals("")) && !(paymentsArray[0].equals("0"))) {
        Log.w("payment0", paymentsArray[0]);
        netBillValue.setText(getIntent().getExtras().getString("Net_Bill").trim());
        netAmountLabel.setText("Current Bill");
        amountAfterDueDateLabel.setVisibility(View.VISIBLE);
        amountAfterDueDateValue.setVisibility(View.VISIBLE);
        rs2Label.setVisibility(View.VISIBLE);
        amountAfterDueDateLabel.setText("Amount Paid");
        amountAfterDueDateValue.setText(paymentsArray[0]);
    } else {

        // With no payment, the net bill shows Current_Amount_Due. The after-due value is that same
        // text when the surcharge is blank; otherwise it is the numeric part of the due amount
        // plus the surcharge.
        netBillValue.setText(getIntent().getExtras().getString("Current_Amount_Due").trim());
        if(getIntent().getExtras().getString("LatePaymentSurcharge").trim().equals("")){
            amountAfterDueDateValue.setText(getIntent().getExtras().getString("Current_Amount_Due").trim());
        }else {

            // The text before "CR" is kept; for example, "1500CR" gives "1500", and a surcharge of
            // "75" gives "1575". A string without "CR" is kept whole, and either way it must parse
            // as an integer.
            currentAmountValue=getIntent().getExtras().getString("Current_Amount_Due").trim().split("CR")[0];
            amountAfterDueDateValue.setText((Integer.parseInt(currentAmountValue) + Integer.parseInt(getIntent().getExtras().getString("LatePaymentSurcharge").trim())) + "");
        }

    }}

    // A blank meter status is shown as "Normal"; any other trimmed value is shown as is.
    meterStatus=getIntent().getExtras().getString("Meter_Status").trim();
     if(meterStatus.equals(null)||meterStatus.equals("")){
        meterStatusValue.setText("Normal");
    }else {

            meterStatusValue.setText(meterStatus);
        }

    // The reference is shown untrimmed, although the branch test above used the trimmed form.
    String refNo=getIntent().getExtras().getString("Ref_No");
    referenceNoValue.setText(refNo);
    // When a payment is present, the current-amount label, due-date row, value and first "Rs"
    // label are hidden, leaving the paid view from the branches above.
    paymentsArray= getIntent().getStringArrayExtra("payments");

    if (!(paymentsArray[0].equals(""))&&(!(paymentsArray[0].equals("0")))){
        currentAmountLabel.setVisibility(View.GONE);
        dueDateLayout.setVisibility(View.GONE);
        currentAmountDueValue.setVisibility(View.GONE);
        rs1Label.setVisibility(View.GONE);

    }



        // Must have at least 13 entries, because the loop below reads indexes 0 to 12.
        previousMonths=getIntent().getStringArrayExtra("Prev_Months");

        paymentListView = (ListView) findViewById(R.id.payment_listView);
        paymentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // setNotifyOnChange(true) makes each add below refresh the list immediately.
        paymentAdapter = new PaymentRowAdapter(this.getApplication(), R.layout.payment_row_layout);
        paymentAdapter.setNotifyOnChange(true);

        paymentListView.setAdapter(paymentAdapter);

        // Also needs at least 13 entries; the loop reads it in reverse order.
        String[] billedAmounts = getIntent().getStringArrayExtra("billed_amount");
        // Row i pairs month i and payment i with billed amount 12-i. So i=0 uses billedAmounts[12]
        // and i=12 uses billedAmounts[0], which means the billed array runs in the opposite order
        // to the other two. A shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 13; i++) {
            // Months are upper-cased, and both amounts get an "Rs." prefix without any number
            // formatting.
            paymentRow=(new PaymentRow(previousMonths[i].toUpperCase(),"Rs."+paymentsArray[i],"Rs."+billedAmounts[12-i]));
           paymentAdapter.add(paymentRow);

        }


    }
}
