/*
 * Displays one consumer's current bill and up to thirteen months of billing and payment history,
 * and offers ways to pay it. onCreateView reads every value back from the arguments bundle and
 * wires the click handlers. It then fills the views in one pass, whose layout depends on the
 * reference number and on whether the first payment entry holds a payment. Bank payment goes
 * through a picker dialog; the chosen entry starts OnlinePaymentActivity with a URL plus all the
 * bill values, then finishes the host activity. The two wallet tiles launch an installed app or
 * its store page.
 */
package app.billing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import picker.BankSelectListener;
import picker.ListPickerDialog;
import pitc.com.mepco.consumerfacilitationapp.DashboardActivity;
import pitc.com.mepco.consumerfacilitationapp.OnlinePaymentActivity;
import pitc.com.mepco.consumerfacilitationapp.R;
import pitc.com.mepco.consumerfacilitationapp.Ref_BillingInfo;

/**
 * Shows one consumer's bill, payment options and billing history; all values come in through the
 * constructor, which keeps them in the fragment's arguments so a recreated fragment has them too.
 */
public class BillingInfoFragment extends Fragment {
    /**
     * Raw bill values as read from the arguments. Amounts are numeric strings, and one display
     * branch below parses them with Integer.parseInt, so that branch needs plain digits.
     */
    private String billingMonth;
    private String currentAmountDue;
    private String netBill;
    private String meterStatus;
    private String dueDate;
    private String latePaymentSurcharge;
    private String tariffDescription;
    /**
     * previousMonths, payments and billedAmounts are read as parallel history arrays by the list
     * loop at the end of onCreateView, which indexes entries 0 to 12.
     */
    private String[] previousMonths;
    private String[] payments;
    private String consumerName;
    private String consumerAddress;
    private String refNo;
    private String[] billedAmounts;
    private String billAmount;
    /**
     * True while the history panel is expanded; each click on the detail card flips it.
     */
    private Boolean detailsVisible = false;

    private ListView paymentListView;
    private TextView showLoadDetailsText;
    private RelativeLayout detailTabLayout;
    private ImageView arrowImage;
    private CardView showDetailCard;

    private TextView onlinePaymentButton;
    private TextView billingMonthValue;
    private TextView currentAmountDueValue;
    private TextView netAmountText;
    private TextView netBillValue;
    private TextView meterStatusValue;
    private TextView referenceNoValue;
    private TextView consumerNameValue;
    private TextView consAddressValue;
    private TextView currentBillText;
    private TextView amountAfterDueDateText;
    private TextView amountAfterDueDateValue;
    private TextView dueDateValue;
    private TextView billPaid;
    private TextView currAmountText;
    private LinearLayout dueDateLayout;
    private TextView rs1, rs2;

    /**
     * The system recreates the fragment with this constructor after a rotation or process death;
     * the values come back from its arguments.
     */
    public BillingInfoFragment() {
    }

    /**
     * Stores each value under its own key, and onCreateView reads them back with the same keys, so
     * a renamed key must change in both places.
     */
    public BillingInfoFragment(String billingMonth, String currentAmountDue, String netBill, String meterStatus, String dueDate, String latePaymentSurcharge, String tariffDescription, String[] previousMonths, String[] payments, String refNo, String consName, String consAddress, String[] billedAmounts, String billAmount) {
        Bundle args = new Bundle();
        args.putString("billingMonth", billingMonth);
        args.putString("currentAmountDue", currentAmountDue);
        args.putString("netBill", netBill);
        args.putString("meterStatus", meterStatus);
        args.putString("dueDate", dueDate);
        args.putString("latePaymentSurcharge", latePaymentSurcharge);
        args.putString("tariffDescription", tariffDescription);
        args.putStringArray("previousMonths", previousMonths);
        args.putStringArray("payments", payments);
        args.putString("refNo", refNo);
        args.putString("consumerName", consName);
        args.putString("consumerAddress", consAddress);
        args.putStringArray("billedAmounts", billedAmounts);
        args.putString("billAmount", billAmount);
        setArguments(args);
    }

    /**
     * Backs the history list; rows are added to it once per onCreateView.
     */
    PaymentRowAdapter paymentAdapter;
    PaymentRow paymentRow;
    private ImageView searchRefButton;
    private ImageView homeButton;
    LinearLayout easyPaisaLayout;
    LinearLayout jazzCashLayout;
    /**
     * Display names for the bank picker. onItemSelected compares against these exact strings, so
     * editing one here needs the same edit in its branch there.
     */
    private ArrayList<String> bankNames;
    ListPickerDialog bankPicker;

    /**
     * Returns true when the package manager finds the named package and false when it throws
     * NameNotFoundException. It calls getContext(), so the fragment must be attached.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments first because the view-filling code below uses every one of these
        // fields.
        Bundle args = getArguments();
        billingMonth = args.getString("billingMonth");
        currentAmountDue = args.getString("currentAmountDue");
        netBill = args.getString("netBill");
        meterStatus = args.getString("meterStatus");
        dueDate = args.getString("dueDate");
        latePaymentSurcharge = args.getString("latePaymentSurcharge");
        tariffDescription = args.getString("tariffDescription");
        previousMonths = args.getStringArray("previousMonths");
        payments = args.getStringArray("payments");
        refNo = args.getString("refNo");
        consumerName = args.getString("consumerName");
        consumerAddress = args.getString("consumerAddress");
        billedAmounts = args.getStringArray("billedAmounts");
        billAmount = args.getString("billAmount");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_a_m_r___billing_info, container, false);

        showLoadDetailsText = view.findViewById(R.id.tv_showLoadDetails);
        detailTabLayout = view.findViewById(R.id.relayout_detailTab);
        arrowImage = view.findViewById(R.id.imgv_arrowdownup);

        showDetailCard = view.findViewById(R.id.cardView_showDetailTab);
        // The label text, panel visibility and arrow icon always change together with
        // detailsVisible, so they stay in step.
        showDetailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (! detailsVisible){
                    detailsVisible = true;
                    showLoadDetailsText.setText("Hide Billing & Payment History");
                    detailTabLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.arrow_up_hide);
                }
                else{
                    detailsVisible = false;
                    showLoadDetailsText.setText("Show Billing & Payment History");
                    detailTabLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.arrow_drop_down_white);
                }
            }
        });

        netAmountText = view.findViewById(R.id.tv_netAmount_text);
        billPaid = view.findViewById(R.id.tv_billPaid);
        currentBillText = view.findViewById(R.id.tv_cur_bill_beforeDueDate);

        onlinePaymentButton = view.findViewById(R.id.btn_onlinebillpayment);
        onlinePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bankPicker is created further down in this same method, before any click can
                // arrive, so it is already set when this runs.
                bankPicker.show();
            }
        });

        // Rebuilt each time the view is created, so the list never builds up duplicates across
        // recreations.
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

        bankPicker = new ListPickerDialog(getActivity(), bankNames,"SELECT BANK");
        bankPicker.setOnItemSelectedListener(new BankSelectListener() {
            @Override
            public void onItemSelected(String value, int position) {
                // Starts as null and stays null if the chosen name matches no branch. Each of the
                // eleven names added above has an exact-match branch after trimming.
                String link = null;
                if(value.trim().equals("Allied Bank Limitted (ABL)")){
                    link = "https://login.abl.com/oam/server/obrareq.cgi?encquery%3Df7qZahZtYEAY6hGxXjF3MtgrAvmL6BbD3cKXivomJbrt0dX9fCszj8%2BkP65f9AkeQ7V%2FSww0Z2klt%2BMMajGXgB9u65RznDkJ%2BTEAwmQWXfncG4USpha0z1u8KeowHu3V%2BU%2FnCCA%2BNJl%2Fjh5C1XZdxrxQNxtYqI%2FzqvdvpCIfeu2X5%2B0fKZy8UdyrPTXGAaFQGiMi8IvADf%2B41JejPY2AvH1TN%2F9WOBsDvbVZAnf8gLPcRA1KP%2B1KsqaKNsJQq6VC587UD83ImlAAGlOiBvXoXQiHgICpi5Sc5Tr2x0VJboU8M5BOME4r2XKTsioVQRk%2FOC%2BLL5OhFrOOW8m9i8JMhR9uPmEWPpXg17FfVEdb4xo%3D%20agentid%3Dobdx-18-prod%20ver%3D1%20crmethod%3D2&ECID-Context=1.005cjqG1wCh3b6YzLofP8A0003Y10000Sl%3BkXjE";
                }
                else if(value.trim().equals("Habib Bank Limitted (HBL)")){
                    link = "https://www.hblibank.com.pk/Login";
                }
                else if(value.trim().equals("United Bank Limitted (UBL)")){
                    link = "https://www.ubldigital.com/UBL-Digital/UBL-Netbanking";
                }
                else if(value.trim().equals("Bank Of Punjab (BOP)")){
                    link = "https://www.bop.com.pk/BoP";
                }
                else if(value.trim().equals("Bank Alfalah")){
                    link = "https://netbanking.bankalfalah.com/ib/Login.aspx#";
                }
                else if(value.trim().equals("Summit Bank")){
                    link = "https://ib.summitbank.com.pk/ib/login.do";
                }
                else if(value.trim().equals("Standard Chatered Bank")){
                    link = "https://online.standardchartered.com/nfs/ibank/pk/foa/login.htm";
                }
                else if(value.trim().equals("Meezan Bank")){
                    link = "https://ebanking.meezanbank.com/AmbitRetailFrontEnd/login";
                }
                else if(value.trim().equals("Muslim Commercial Bank (MCB)")){
                    link = "https://online.mcb.com.pk/T001/ENULogin.jsp";
                }
                else if(value.trim().equals("Faysal Bank")){
                    link = "https://digi.faysalbank.com/AmbitRetailFrontEnd/login";
                }
                else if(value.trim().equals("Bank Al-Habib")){
                    link = "https://www.bankalhabib.com/i-banking";
                }
                // Passes the selected URL plus every bill value to the next screen; billAmount
                // travels as Net_Bill2 alongside netBill as Net_Bill. Finishing the host activity
                // afterwards means Back does not return here.
                Intent i = new Intent(getContext(), OnlinePaymentActivity.class);
                i.putExtra("LINK", link);
                i.putExtra("Billing_Month", billingMonth);
                i.putExtra("Current_Amount_Due", currentAmountDue);
                i.putExtra("Net_Bill", netBill);
                i.putExtra("Net_Bill2", billAmount);
                i.putExtra("Meter_Status", meterStatus);
                i.putExtra("Due_Date", dueDate);
                i.putExtra("LatePaymentSurcharge", latePaymentSurcharge);
                i.putExtra("Tariff_description", tariffDescription);
                i.putExtra("Prev_Months", previousMonths);
                i.putExtra("payments", payments);
                i.putExtra("Ref_No",refNo);
                i.putExtra("Consumer_Name",consumerName);
                i.putExtra("Cons_Address1",consumerAddress);
                i.putExtra("billed_amount", billedAmounts);
                Log.w("AppLogBankURL",link);
                startActivity(i);
                getActivity().finish();
            }
        });

        easyPaisaLayout = view.findViewById(R.id.linlayout_easyPaisa);
        easyPaisaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result;
                // If the wallet app is installed, starts it through its launch intent. Otherwise
                // opens its store page in whatever app handles the URL, and shows a toast if
                // starting that fails. The result string is only logged.
                if(isPackageInstalled("pk.com.telenor.phoenix")){
                    PackageManager manager = getContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage("pk.com.telenor.phoenix");
                    startActivity(intent);
                    result = "EasyPaisa App is Installed";
                }
                else {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pk.com.telenor.phoenix"));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        Toast.makeText(getContext().getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    result = "EasyPaisa App is NOT Installed";
                }
                Log.i("AppLogCheck",result);
            }
        });

        jazzCashLayout = view.findViewById(R.id.linlayout_jazzCash);
        jazzCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result;
                // Same installed-or-store flow as the tile above, for a different package.
                if(isPackageInstalled("com.techlogix.mobilinkcustomer")){
                    PackageManager manager = getContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage("com.techlogix.mobilinkcustomer");
                    startActivity(intent);
                    result = "JazzCash App is Installed";
                }
                else {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.techlogix.mobilinkcustomer"));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        Toast.makeText(getContext().getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    result = "JazzCash App is NOT Installed";
                }
                Log.i("AppLogCheck",result);
            }
        });

        homeButton = view.findViewById(R.id.btn_home1);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation button starts its target and then finishes the host activity.
                final Intent i = new Intent(getActivity(), DashboardActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        searchRefButton = view.findViewById(R.id.btn_search_ref_no1);
        searchRefButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(getActivity(), Ref_BillingInfo.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        billingMonthValue = view.findViewById(R.id.tv_billing_month_value);
        currentAmountDueValue = view.findViewById(R.id.tv_currentamountDue_value);
        netBillValue = view.findViewById(R.id.tv_NetBill_value);

        meterStatusValue = view.findViewById(R.id.tv_meterStatus_value);
        referenceNoValue = view.findViewById(R.id.tv_ReferenceNo_value);
        consumerNameValue = view.findViewById(R.id.tv_ConsumerName_value);
        consAddressValue = view.findViewById(R.id.tv_Cons_Address_value);

        amountAfterDueDateText = view.findViewById(R.id.tv_AmountAfterDueDate_text);
        currAmountText = view.findViewById(R.id.tv_currAmount_text);
        dueDateLayout = view.findViewById(R.id.linlayout_dueDate);
        rs1 = view.findViewById(R.id.Rs1);
        rs2 = view.findViewById(R.id.Rs2);

        // Address and tariff description share one view, separated by a line break. trim() is
        // called on all three values, so they must be non-null.
        consumerNameValue.setText(consumerName.trim());
        consAddressValue.setText(consumerAddress.trim()+"\n"+tariffDescription.trim());
        dueDateValue = view.findViewById(R.id.tv_DueDate_value);
        amountAfterDueDateValue = view.findViewById(R.id.tv_AmountAfterDueDate_value);

        String date,month,netBillRpp;
        // Picks the display path from the two characters at index 2 and 3 of the reference number.
        // Anything other than "11" takes the numeric branch, which parses and groups amounts; "11"
        // takes the text branch, which mostly shows the strings as given. refNo needs at least
        // four characters.
        if(!refNo.substring(2,4).equals("11")){
            // Keeps the first 10 characters of the due date and the first 7 of the billing month,
            // so both strings must be at least that long.
            date = dueDate.substring(0, 10);
            month = billingMonth.substring(0, 7);
            // Example: billAmount "1500" and surcharge "150" give 1650, which %,d shows as "1,650"
            // in a locale that groups with commas.
            int dueAmount = Integer.parseInt(billAmount) + Integer.parseInt(latePaymentSurcharge);
            amountAfterDueDateValue.setText(String.format("%,d",dueAmount));
            currentAmountDueValue.setText(String.format("%,d",Integer.parseInt(billAmount)));
            currentBillText.setText(String.format("%,d",Integer.parseInt(netBill)));
            // An empty or "0" first payment entry is treated as no payment, and the net bill shows
            // billAmount. Otherwise the label becomes "Current Bill" and the after-due-date row is
            // reused to show the paid amount as given.
            if(payments[0].equals("") || payments[0].equals("0")){
                netBillRpp = String.format("%,d",Integer.parseInt(billAmount));
                netBillValue.setText(netBillRpp);
            }
            else{
                Integer baseAmount = Integer.parseInt(billAmount);
                netBillValue.setText(String.format("%,d",baseAmount));
                netAmountText.setText("Current Bill");

                amountAfterDueDateText.setVisibility(View.VISIBLE);
                amountAfterDueDateValue.setVisibility(View.VISIBLE);
                rs2.setVisibility(View.VISIBLE);

                amountAfterDueDateText.setText("Amount Paid");
                netBillRpp = payments[0];
                amountAfterDueDateValue.setText(netBillRpp);
            }
        }
        else{
            date = dueDate.substring(0, 10);
            month = billingMonth.substring(0, 7);
            // Shows netBill and currentAmountDue as trimmed text without parsing, unlike the
            // numeric branch, which shows billAmount and netBill grouped.
            currentAmountDueValue.setText(netBill.trim());
            currentBillText.setText(currentAmountDue.trim());

            if(payments[0].equals("") || payments[0].equals("0")) {
                netBillValue.setText(currentAmountDue.trim());
                // With no surcharge, the after-due amount equals the current amount. Otherwise any
                // "CR" part and what follows is cut off before adding: "1200CR" with surcharge
                // "100" gives "1300", shown without grouping.
                if(latePaymentSurcharge.trim().equals("")){
                    netBillRpp = currentAmountDue.trim();
                    amountAfterDueDateValue.setText(netBillRpp);
                }
                else{
                    currentAmountDue = currentAmountDue.trim();
                    currentAmountDue = currentAmountDue.split("CR")[0];
                    int amount = Integer.parseInt(currentAmountDue) + Integer.parseInt(latePaymentSurcharge.trim());
                    netBillRpp = ""+amount;
                    amountAfterDueDateValue.setText(netBillRpp);
                }
            }
            else {
                Log.w("payment0",payments[0]);
                netBillValue.setText(netBill.trim());
                netAmountText.setText("Current Bill");

                amountAfterDueDateText.setVisibility(View.VISIBLE);
                amountAfterDueDateValue.setVisibility(View.VISIBLE);
                rs2.setVisibility(View.VISIBLE);

                amountAfterDueDateText.setText("Amount Paid");
                netBillRpp = payments[0];
                amountAfterDueDateValue.setText(netBillRpp);
            }
        }

        billingMonthValue.setText(month);
        dueDateValue.setText(date);

        // A status that is blank after trimming is shown as "Normal".
        meterStatus = meterStatus.trim();
        if(meterStatus.equals(null)||meterStatus.equals("")){
            meterStatusValue.setText("Normal");
        }
        else {
            meterStatusValue.setText(meterStatus);
        }

        referenceNoValue.setText(refNo);

        // When a payment is recorded, the amount-due label, due-date row, amount-due value and
        // first currency label are hidden, leaving the current bill and amount paid.
        if(!payments[0].equals("") && !payments[0].equals("0")){
            currAmountText.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.GONE);
            currentAmountDueValue.setVisibility(View.GONE);
            rs1.setVisibility(View.GONE);
        }

        paymentListView = view.findViewById(R.id.payment_listView);
        // setNotifyOnChange(true) makes each add in the loop below refresh the list.
        paymentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        paymentAdapter = new PaymentRowAdapter(getContext(),
                R.layout.payment_row_layout);
        paymentAdapter.setNotifyOnChange(true);
        paymentListView.setAdapter(paymentAdapter);

        // Walks exactly 13 months, so all three history arrays need at least 13 entries, and
        // months with a blank name are skipped. billedAmounts is read in reverse: i = 0 pairs
        // previousMonths[0] and payments[0] with billedAmounts[12], and i = 12 pairs them with
        // billedAmounts[0].
        for(int i=0;i<13;i++){
            if(!previousMonths[i].trim().equals("")){
                paymentRow = new PaymentRow(previousMonths[i].toUpperCase(),"Rs."+payments[i],"Rs."+billedAmounts[12-i]);
                paymentAdapter.add(paymentRow);
            }
        }

        return view;
    }
}
