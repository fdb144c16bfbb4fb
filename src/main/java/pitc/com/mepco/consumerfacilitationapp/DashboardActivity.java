/*
 * Runs the main menu screen: it greets the user from the "USER_ID" preferences, cycles five
 * drawable banners in a slider, and starts a feature screen for each tile, most of them finishing
 * this screen and some only when a network is active. The navigation drawer routes through
 * onNavigationItemSelected, where the update item sets the Firebase references, starts
 * saveFirebaseValues, and compares the installed versionName with the "NewVersion" string cached
 * in the "TOKEN" preferences. Because those reads arrive later, the version callback calls
 * onNavigationItemSelected again with the update item, so the two methods feed each other through
 * the shared preferences and the newVersion field. Separately, the Play in-app update manager is
 * created in onCreate, which offers an immediate update when one is available. onResume relaunches
 * a developer-triggered update that is still in progress, and onActivityResult logs any non-OK
 * result for request code 100.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.smarteist.autoimageslider.SliderView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import app.billing.SliderAdapter;
import app.billing.SliderItem;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * DashboardActivity class represents the dashboard screen of the app.
 * It contains the navigation view, slider view for the banners, event handling for the buttons
 * and also checks the availability of an updated version of the app, so it can be updated via the
 * update item provided in the navigation menu.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    private LinearLayout btnTaxCertificate;
    private LinearLayout btnTrackEnc;
    /**
     * The database instances and both references stay null until the update item is first handled;
     * saveFirebaseValues dereferences the references, so it must only run after that branch has
     * assigned them.
     */
    FirebaseDatabase keyDatabase;
    FirebaseDatabase versionDatabase;
    DatabaseReference keyAgentRef;
    DatabaseReference appVersionRef;
    Boolean defaultFlag = false;
    /**
     * Set in onCreate and again on each update tap, then parsed with Float.valueOf for the
     * comparison, so a name like "1.9" compares as 1.9.
     */
    String versionName;
    /**
     * Holds the "NewVersion" string read on the last update tap; the version callback compares its
     * fresh value against it to decide whether to run the check again.
     */
    String newVersion;
    private TextView roshanPakistanText;
    private TextView tickerText;
    private LinearLayout btnDuplicateBill;
    private LinearLayout btnCnicRegistration;
    private TextView introText;
    private ImageView menuImage;
    private TextView signOutText;
    /**
     * Created in onCreate and used by onResume and both update helpers; onResume follows onCreate
     * in the lifecycle, so it is assigned by then.
     */
    AppUpdateManager appUpdateManager;
    private LinearLayout btnApplyChangeNameTariffLoad;
    private TextView subTitleText;
    private TextView cnicText;

    /**
     * This method reads the token and the latest app version from Firebase and saves them
     * as key-value pairs in the "TOKEN" shared preferences.
     */
    private void saveFirebaseValues() {
        // Each listener reads its value once, so no tap of the update item leaves one attached to
        // this screen.
        appVersionRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // A cancelled read stores nothing, so "NewVersion" keeps its earlier value, or stays
            // absent and reads back as the default "0".
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A number stored in the database comes back as a Double, so a stored 2 is written
                // as "2.0"; a missing node gives null, which the concatenation writes as the text
                // "null", and the re-check below is skipped for it.
                Double newValue = snapshot.getValue(Double.class);
                // The "TOKEN" file is shared with the version read in onNavigationItemSelected.
                SharedPreferences na_valueObject_sharePref = getSharedPreferences("TOKEN", MODE_PRIVATE);
                SharedPreferences.Editor editor = na_valueObject_sharePref.edit();
                editor.putString("NewVersion", newValue + "");
                // commit writes synchronously, so the re-check started just below reads this value
                // rather than the older one.
                editor.commit();
                // The tap that asked read the value stored before this one arrived; when the two
                // differ, the update check runs again with this one.
                if (newValue != null && !(newValue + "").equals(newVersion)) {
                    // Trace with an empty cache: the tap reads "0" and shows nothing, the callback
                    // stores "2.0" and re-runs the branch, which reads "2.0" and compares it; that
                    // run's own callback sees "2.0" equal to newVersion and stops, so the loop
                    // ends once the stored value stops changing.
                    onNavigationItemSelected(((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_camera));
                }
            }
        });

        // Reads the "keyAgent" node as a String and caches it under "token" in the same "TOKEN"
        // file; a cancelled read leaves the previous token in place.
        keyAgentRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String token = snapshot.getValue(String.class);
                SharedPreferences tokenDataObject_sharePref = getSharedPreferences("TOKEN", MODE_PRIVATE);
                SharedPreferences.Editor editor = tokenDataObject_sharePref.edit();
                editor.putString("token", token);
                editor.commit();
            }
        });
    }

    /**
     * This method checks the connectivity with the internet.
     * @return Boolean - Returns whether an active network is connected.
     */
    private boolean isConnectedToNetwork() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // turns into false before isConnected is asked.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * This method starts the immediate update flow when an update is available and allowed.
     * @param result The update information of the app.
     */
    private void handleUpdateAvailable(AppUpdateInfo result) {
        // Nothing happens unless an update is available and the immediate type is allowed; a
        // flexible-only update is ignored here.
        if (result.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE
                ) {
            if (result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // Request code 100 is the one onActivityResult filters on, so the two must
                    // match if either changes.
                    appUpdateManager.startUpdateFlowForResult(
                            result,
                            AppUpdateType.IMMEDIATE,
                            this,

                            100
                    );
                } catch (IntentSender.SendIntentException e) {
                    // If the flow cannot be launched the error is only printed and the dashboard
                    // stays usable.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method resumes an update that is already in progress.
     * @param result The update information of the app.
     */
    private void resumeInProgressUpdate(AppUpdateInfo result) {
        if (result.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // The library reports DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS when an immediate
                // update was started and the app was left mid-flow; starting the flow again with
                // the same request code returns the user to it.
                appUpdateManager.startUpdateFlowForResult(
                        result,
                        AppUpdateType.IMMEDIATE,
                        this,
                        100
                );
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method converts a drawable resource id to an android.resource uri.
     * @param drawableId This parameter is drawable-id that we want to convert to an uri.
     * @return The uri of the drawable as a string.
     */
    public String getDrawableUri(int drawableId){
        return Uri.parse("android.resource://"+ R.class.getPackage().getName()+"/"+drawableId).toString();
    }

    /**
     * These field initializers run when the object is constructed, before onCreate. That works
     * because getDrawableUri builds the URI from the app's package name and the resource
     * id alone, without touching the Context.
     */
    String virusBannerUrl = getDrawableUri(R.drawable.virusbanner);
    String wearMaskUrl = getDrawableUri(R.drawable.wearmask);
    String avoidHandshakeUrl = getDrawableUri(R.drawable.avoidhandshake);
    String keepSocialDistancingUrl = getDrawableUri(R.drawable.keepsocialdistancing);
    String avoidGatheringUrl = getDrawableUri(R.drawable.avoidgathering);

    /**
     * Handles drawer taps and is also called directly by the version callback with the update
     * item; every branch falls through to closing the drawer and returning true, which marks the
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent i = null;
        int id = item.getItemId();

        if (id == R.id.nav_camera) {

            // Initilaize the firebase services
            keyDatabase = FirebaseDatabase.getInstance();
            versionDatabase = FirebaseDatabase.getInstance();

            // Initialize the firebase references
            keyAgentRef = keyDatabase.getReference("keyAgent");
            // These assignments must precede saveFirebaseValues below, which attaches listeners to
            // both references.
            appVersionRef = versionDatabase.getReference("app_version");

            // Get the installed version name
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Offline, only a toast is shown; the cached values and newVersion stay as they were,
            // and the drawer still closes.
            if (!isConnectedToNetwork()) {
                Toast.makeText(this, "Please Turn On Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                saveFirebaseValues();

                SharedPreferences VersionDataTime_sharedPref = getSharedPreferences("TOKEN", MODE_PRIVATE);
                // The two listeners started just above deliver their values asynchronously, so
                // this read sees whatever an earlier callback stored, not the value just
                // requested. On the first tap after install nothing is stored yet and the default
                // "0" comes back; the version listener runs this check again once its value arrives.
                newVersion = VersionDataTime_sharedPref.getString("NewVersion", "0");
                // "0" is the default for a missing key, so with nothing cached no dialog or store
                // page appears; the version callback re-runs this branch once a value is stored.
                if (!newVersion.equals("0")) {
                    // Example: installed "1.9" and cached "2.0" give 1.9 < 2.0 and open the store
                    // listing, while "2.0" against "2.0" is not less and shows the up-to-date
                    // dialog.
                    if (Float.valueOf(versionName) < Float.valueOf(newVersion)) {
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=pitc.com.mepco.consumerfacilitationapp"));
                        startActivity(i);
                    } else {
                        android.app.AlertDialog.Builder updateBuilder = new android.app.AlertDialog.Builder(this);
                        // Not cancelable, so Back and outside touches don't dismiss it; only the
                        // OK button closes it.
                        updateBuilder.setCancelable(false);
                        updateBuilder.setTitle("No update available");
                        updateBuilder.setMessage("You have the latest version of this application installed");
                        updateBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        android.app.AlertDialog updateDialogue = updateBuilder.create();
                        updateDialogue.show();
                    }
                }
            }
        } else if (id == R.id.nav_gallery) {
            i = new Intent(this, TeamCreditActivity.class);
            // finish removes this screen from the back stack, so Back from the opened screen does
            // not return to this instance; the same start-and-finish pattern is used by most tiles
            // below.
            finish();
            startActivity(i);
        } else if (id == R.id.logout) {
            // Writes keep_flag "0" into "Ref_Loadshedding" before opening the login screen; the
            // sign-out text in onCreate does the same write, so the two paths should stay in step.
            SharedPreferences user_sharePref = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
            SharedPreferences.Editor editor = user_sharePref.edit();
            editor.putString("keep_flag", "0");
            editor.commit();
            startActivity(new Intent(getApplicationContext(), LoginActivity1.class));
            finish();

        } else if (id == R.id.nav_slideshow) {
            i = new Intent(this, InformationActivity.class);
            finish();
            startActivity(i);
        } else if (id == R.id.nav_feedback) {
            String to = "support@helpdesk.example";
            String subject = "GRIDCARE Mobile Application";


            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email, and
            // fromParts encodes the address as the URI's scheme-specific part.
            i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", to, null));
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, "Feedback/Suggestions: \n");
            i = Intent.createChooser(i, "Send email...");
            startActivity(i);
        } else if (id == R.id.nav_manage) {
            i = new Intent(this, PrivacyPolicyActivity.class);
            finish();
            startActivity(i);
        } else if (id == R.id.nav_share) {
            i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, "Hi!\n" +
                    "\n" +
                    "Download GRIDCARE mobile application to get load management schedule & billing information or lodge complaints.\n" +
                    "\n" +
                    "Download Link:\n" +
                    "https://play.google.com/store/apps/details?id=pitc.com.mepco.consumerfacilitationapp\n" +
                    "\n" +
                    "Powered By: Northwind Systems"
            );
            i.setType("text/plain");
            // createChooser is static, so calling it through i behaves the same as
            // Intent.createChooser; the chooser wraps the plain-text share.
            Intent shareIntent = i.createChooser(i, "Share via");
            startActivity(shareIntent);
        }

        // Runs after every branch, including those that have already called finish, so the drawer
        // is closed whatever item was tapped.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the update flows use request code 100; a cancelled or failed immediate
        // update is just logged and the user stays on the dashboard.
        if (requestCode == 100 && resultCode != RESULT_OK) {
            Log.w("Resultcode: ", resultCode + "");
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first Back press; only with it closed does the exit
        // confirmation appear.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Really Exit?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Inside the anonymous listener, plain super would refer to the
                            // listener's own superclass, so the qualified form is needed to reach
                            // the activity's default Back handling, which finishes it.
                            DashboardActivity.super.onBackPressed();
                        }
                    }).create().show();
        }
    }

    private LinearLayout btnLoadManagement1;
    private android.widget.LinearLayout btnBillingInfo1;
    private LinearLayout btnAmrReadings;
    /**
     * Kept as a field so the menu image listener can open the drawer; other methods look the same
     * layout up again with findViewById.
     */
    private DrawerLayout drawerLayout;

    /**
     * onCreate is a callback method which is called when the activity is created.
     * @param savedInstanceState The previously saved state of the activity, if any.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the whole screen once: user text, tiles, slider, update check, drawer and the two
        // floating actions; the click handlers run only later, after every view lookup here has
        // completed.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        subTitleText = (TextView) findViewById(R.id.subTitle);
        cnicText = (TextView) findViewById(R.id.tv_cnic);

        // "0" is the fallback for both keys, so with no stored user the header reads "Welcome! 0"
        // and the CNIC line shows "0".
        SharedPreferences userName_sharedPref = getSharedPreferences("USER_ID", MODE_PRIVATE);
        String customerNameText = userName_sharedPref.getString("CustomerName", "0");
        subTitleText.setText("Welcome! " + customerNameText);
        String cnInc = userName_sharedPref.getString("cnic", "0");
        cnicText.setText(cnInc);
        btnTaxCertificate = (LinearLayout) findViewById(R.id.btn__taxcertficate);
        btnTaxCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, TaxCertificateActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnTrackEnc = (LinearLayout) findViewById(R.id.btn_TrackENC);
        btnTrackEnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, TrackENCApplicationActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Logs three of the five banner URIs so the generated resource paths can be checked in
        // logcat.
        Log.w("Bannerurl1", wearMaskUrl);
        Log.w("Bannerurl2", avoidHandshakeUrl);
        Log.w("Bannerurl3", keepSocialDistancingUrl);

        // Five banners are added in this order, and the adapter shows them in the same sequence.
        ArrayList<SliderItem> sliderItemlist = new ArrayList<>();
        SliderView sliderView = findViewById(R.id.slider);


        sliderItemlist.add(new SliderItem(virusBannerUrl));
        sliderItemlist.add(new SliderItem(wearMaskUrl));
        sliderItemlist.add(new SliderItem(avoidHandshakeUrl));
        sliderItemlist.add(new SliderItem(keepSocialDistancingUrl));
        sliderItemlist.add(new SliderItem(avoidGatheringUrl));



        SliderAdapter sliderAdapter = new SliderAdapter(this, sliderItemlist);

        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);
        sliderView.setSliderAdapter(sliderAdapter);

        // Each banner stays three seconds before the slider moves right to the next, and auto
        // cycling is switched on and started explicitly.
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        // Only a success listener is attached, so a failed update-info request is dropped without
        // any message.
        appUpdateManager = AppUpdateManagerFactory.create(DashboardActivity.this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result ->
        {
            handleUpdateAvailable(result);
        });

        // Mirrors the drawer's logout item: clears keep_flag and returns to the login screen.
        signOutText = (TextView) findViewById(R.id.tv_signOut);
        signOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences user_sharePref = getSharedPreferences("Ref_Loadshedding", MODE_PRIVATE);
                SharedPreferences.Editor editor = user_sharePref.edit();
                editor.putString("keep_flag", "0");
                editor.commit();
                Intent intent = new Intent(getApplicationContext(), LoginActivity1.class);
                startActivity(intent);
                finish();
            }
        });





        btnApplyChangeNameTariffLoad = (LinearLayout) findViewById(R.id.btn_applychnageNameTariffLoad);
        btnApplyChangeNameTariffLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, ApplyChangeOfNameTariffLoadActivity.class);
                startActivity(intent);
                finish();
            }
        });

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar is installed as the action bar and then hidden, yet it is still passed to
        // the drawer toggle below; the drawer is opened through the menu image instead.
        getSupportActionBar().hide();

        Typeface roshanPakistanFont = Typeface.createFromAsset(getAssets(), "JameelNooriNastaleeq.ttf");
        // installed version name
        try {
            // Read here so versionName is set before the update item is first tapped; that branch
            // reads it again.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        roshanPakistanText = (TextView) findViewById(R.id.tv_roshanPakistan);
        tickerText = (TextView) findViewById(R.id.txtTicker);
        introText = (TextView) findViewById(R.id.tv_intro);
        btnLoadManagement1 = (LinearLayout) findViewById(R.id.btn_loadManagement1);
        btnBillingInfo1 = (android.widget.LinearLayout) findViewById(R.id.btn_billingInfo1);
        // btnComplaints1 and the other late fields are declared after this method; Java field
        // order does not affect access here.
        btnComplaints1 = (android.widget.LinearLayout) findViewById(R.id.btn_complaints1);
        btnDuplicateBill = (android.widget.LinearLayout) findViewById(R.id.btn_duplicateBill);

        btnCnicRegistration = (android.widget.LinearLayout) findViewById(R.id.btn_cnic_registration);
        btnCnicRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activities that need the network are started only when isConnectedToNetwork
                // reports an active connection. The billing, duplicate bill and AMR readings buttons
                // skip this check.
                if (checkInternet(DashboardActivity.this) == true) {
                    Intent intent = new Intent(DashboardActivity.this, CNICRegistrationActivity.class);
                    intent.putExtra("Prev_Activity_Flag","Dashboard");
                    startActivity(intent);
                    finish();
                }
                else
                Toast.makeText(DashboardActivity.this, "Please first turn on internet connection", Toast.LENGTH_LONG).show();
            }
        });

        btnAmrReadings = (LinearLayout) findViewById(R.id.btn_bill_estimator1);
        // A marquee TextView scrolls only while selected or focused; selecting it lets the ticker
        // scroll without focus, provided the layout enables marquee ellipsizing.
        tickerText.setSelected(true);
        tickerText.setTypeface(roshanPakistanFont);
        // The text is padded with spaces at both ends, so each scroll pass begins and ends on
        // blank space.
        tickerText.setText("                      \u0628\u062c\u0644\u06cc \u0633\u06d2\u0645\u062a\u0639\u0644\u0642 \u062a\u0645\u0627\u0645 \u0634\u06a9\u0627\u06cc\u0627\u062a \u06a9\u06d2 \u062c\u0644\u062f \u0627\u0632\u0627\u0644\u06d2 \u06cc\u0627 \u0628\u0644 \u0627\u0648\u0631 \u0644\u0648\u0688\u0634\u06cc\u0688\u0646\u06af \u06a9\u06cc \u062a\u0641\u0635\u06cc\u0644\u0627\u062a \u06a9\u06d2\u0644\u0626\u06d2 \u0627\u067e\u0646\u06d2 \u0628\u0644 \u06a9\u0627 \u062d\u0648\u0627\u0644\u06c1 \u0646\u0645\u0628\u0631 \u0644\u06a9\u06be \u06a9\u0631 8118 \u067e\u0631 \u0645\u06cc\u0633\u062c \u06a9\u0631\u06cc\u06ba \u06cc\u0627 118 \u067e\u0631 \u06a9\u0627\u0644 \u06a9\u0631\u06cc\u06ba\u06d4 \u0634\u06a9\u0631\u06cc\u06c1!        \u0627\u0633\u0644\u0627\u0645 \u0622\u0628\u0627\u062f\u0627\u0644\u06cc\u06a9\u0679\u0631\u06a9 \u0633\u067e\u0644\u0627\u0626\u06cc \u06a9\u0645\u067e\u0646\u06cc (\u0622\u0626\u06cc\u0633\u06a9\u0648) \u06a9\u0627 \u0627\u0646\u0642\u0644\u0627\u0628\u06cc \u0642\u062f\u0645 : \u0622\u0626\u06cc\u0633\u06a9\u0648 \u0631\u06cc\u062c\u0646 \u06a9\u06d2 \u0632\u06cc\u0631\u0627\u0646\u062a\u0638\u0627\u0645 \u0627\u0636\u0644\u0627\u0639 \u0645\u06cc\u06ba \u0635\u0627\u0631\u0641\u06cc\u0646 \u06a9\u06cc \u0633\u06c1\u0648\u0644\u062a \u06a9\u06cc\u0644\u0626\u06d2 \u0646\u0626\u06d2 \u0628\u062c\u0644\u06cc \u06a9\u0646\u06a9\u0634\u0646\u0648\u06ba \u06a9\u0627\u0622\u0646 \u0644\u0627\u0626\u0646 \u0627\u062c\u0631\u0627\u0621\u06a9\u0631\u062f\u06cc\u0627\u06af\u06cc\u0627\u06c1\u06d2\u06d4 \u0627\u0628 \u0635\u0627\u0631\u0641\u06cc\u0646 \u06af\u06be\u0631 \u0628\u06cc\u0679\u06be\u06d2 \u0627\u06cc\u06a9 \u06a9\u0644\u06a9 (Click) \u067e\u0631 \u0646\u0626\u06d2 \u06a9\u0646\u06a9\u0634\u0646 \u06a9\u06cc\u0644\u0626\u06d2 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062f\u06d2 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4 \u06af\u06be\u0631\u06cc\u0644\u0648\u060c \u06a9\u0645\u0631\u0634\u0644\u060c \u0679\u06cc\u0648\u0628 \u0648\u06cc\u0644 \u0627\u0648\u0631 \u0635\u0646\u0639\u062a\u06cc \u0635\u0627\u0631\u0641\u06cc\u0646 \u06a9\u0645 \u0633\u06d2 \u06a9\u0645 \u0648\u0642\u062a \u0645\u06cc\u06ba \u0646\u0626\u06d2 \u06a9\u0646\u06a9\u0634\u0646\u0632 \u06a9\u06cc \u0622\u0646 \u0644\u0627\u0626\u0646 \u0633\u06c1\u0648\u0644\u062a \u0633\u06d2 \u0641\u0627\u0626\u062f\u06c1 \u0627\u0679\u06be\u0627\u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4 \u0635\u0627\u0631\u0641\u06cc\u0646 \u0622\u0646 \u0644\u0627\u0626\u0646 \u06a9\u0646\u06a9\u0634\u0646\u0648\u06ba \u06a9\u06d2 \u062d\u0635\u0648\u0644 \u06a9\u06cc\u0644\u0626\u06d2 www.enc.com.pk \u067e\u0631 \u062c\u0627\u0626\u06cc\u06ba\u06d4 \u0634\u06a9\u0631\u06cc\u06c1!         ");

        introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh copy of this activity and finishes the current one, which runs
                // onCreate again, re-reading the user preferences and repeating the update check.
                Intent intent = new Intent(DashboardActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The apply-for-new-connection button has the layout id btn_report_theft1.
        btnApplyNewConnection = (LinearLayout) findViewById(R.id.btn_report_theft1);
        btnApplyNewConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInternet only delegates to isConnectedToNetwork, so offline the user gets a
                // toast and stays here.
                if(checkInternet(DashboardActivity.this) == true) {

                    Intent intent = new Intent(DashboardActivity.this, ElectricityConnectionActivity.class);
                    startActivity(intent);
                    finish();
            }else{
                    Toast.makeText(DashboardActivity.this, "Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The track-a-complaint button has the layout id btn_newConnection1.
        btnTrackComplaint = (LinearLayout) findViewById(R.id.btn_newConnection1);
        btnTrackComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet(DashboardActivity.this) == true) {
                    Intent intent = new Intent(DashboardActivity.this, TrackComplaintAct.class);
                    startActivity(intent);
                    finish();

                } else
                    Toast.makeText(DashboardActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        btnLoadManagement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkInternet(DashboardActivity.this) == true) {

                    Intent intent = new Intent(DashboardActivity.this, Ref_LoadSheddingInfo.class);
                    startActivity(intent);
                    finish();
                } else
                    Toast.makeText(DashboardActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        btnBillingInfo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The billing tile and the duplicate bill tile below both open Ref_BillingInfo
                // with no extras, and neither checks the network first.
                Intent intent = new Intent(DashboardActivity.this, Ref_BillingInfo.class);
                startActivity(intent);
                finish();
            }
        });

        btnDuplicateBill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardActivity.this, Ref_BillingInfo.class);
                startActivity(intent);
                finish();

            }
        });

        btnComplaints1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet(DashboardActivity.this) == true) {
                    Intent intent = new Intent(DashboardActivity.this, ComplainantInfoActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    Toast.makeText(DashboardActivity.this, "Please first turn On your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        btnAmrReadings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The AMR readings tile opens its reference-number screen without a network check,
                // unlike the complaint and connection tiles.
                Intent intent = new Intent(DashboardActivity.this, AMR_InputReferenceNo.class);
                startActivity(intent);
                finish();

            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and syncState matches its indicator to
        // whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps go to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);


        menuImage = (ImageView) findViewById(R.id.img_menu);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        FloatingActionButton actionButton = findViewById(R.id.action1);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with 118 filled in; the user places the call,
                // so no call permission is needed.
                Intent localIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:118"));
                startActivity(localIntent);
            }
        });

        FloatingActionButton actionButton1 = findViewById(R.id.action2);
        actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The smsto URI addresses the message to 8118, and the empty sms_body opens the
                // messaging app with a blank draft.
                Uri uri = Uri.parse("smsto:8118");
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                i.putExtra("sms_body", "");
                startActivity(i);

            }
        });
    }

    private LinearLayout btnTrackComplaint;
    private LinearLayout btnComplaints1;
    private LinearLayout btnApplyNewConnection;

    /**
     * Static helper that takes the activity explicitly and returns its isConnectedToNetwork
     * result; the click listeners call it with DashboardActivity.this.
     */
    private static boolean checkInternet(DashboardActivity dashboardActivity) {

        return dashboardActivity.isConnectedToNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(result ->
                {
                    resumeInProgressUpdate(result);
                });
    }

}
