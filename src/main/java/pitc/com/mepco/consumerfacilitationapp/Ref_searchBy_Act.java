/*
 * Searches feeders by code, name, grid or city, lists the matches, and opens a load-shedding
 * schedule screen for the row the user taps. onCreate fills the list from a JSON search answer
 * passed in the starting intent, loads autocomplete suggestions from a local SQLite history, and
 * wires up the spinner, the submit button and the list. Submitting runs FeederSearchTask, which
 * POSTs the search and rebuilds six parallel feeder arrays and the list from the answer. Tapping a
 * row copies that row's feeder and disco values into fields and runs FeederScheduleTask. That task
 * fetches three responses, merges them into hourly planned, actual, maintenance and interval
 * values, and passes them all as extras to LoadSheddingInfoActivity. Both tasks read and overwrite
 * the activity's fields, including the arrays, progressDialog and the selected feeder values.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.HttpTextFetcher;
import app.billing.LoadSheddingAdapter;
import app.billing.RefDatabaseHelper;
import app.billing.SearchResultItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the spinner's item-selected listener, registered at the end of onCreate.
 * The fields below hold per-screen state that the two inner tasks share. A row tap must set the
 * selected feeder and disco values before FeederScheduleTask starts, because the task reads them
 * from fields rather than from its arguments.
 */
public class Ref_searchBy_Act extends AppCompatActivity  implements Spinner.OnItemSelectedListener {
    private ImageView homeImageView;
    private Spinner searchBySpinner;
    private Button submitButton;
    private LinearLayout resultsLayout;
    private TextView searchByLabel;
    private TextView searchResultsText;
    private RelativeLayout feederCodeLayout,feederNameLayout,gridLayout,cityLayout;
    private AutoCompleteTextView feederCodeInput,feederNameInput,gridInput,cityInput;
    private List<String> searchByOptions;
    private ArrayAdapter<String> searchByAdapter;
    private String selectedSearchBy;
    /**
     * Raw text of the first schedule response. FeederScheduleTask sets it on its background thread
     * before it joins the three responses.
     */
    String galaxyData;
    /**
     * Parallel arrays with one slot per search result: index i in every array and row i of the
     * list describe the same feeder. onCreate and FeederSearchTask reallocate all six together,
     * and the item click reads them by list position, so they must keep the same length and order
     * as the adapter's rows.
     */
    private String[] feederCodes,feederNames,grids,cities,discoNames,discoCodes;
    private ListView resultsList;
    /**
     * Adapter for the result rows. It is rebuilt from scratch on each search rather than cleared
     * and refilled.
     */
    LoadSheddingAdapter resultsAdapter;
    SearchResultItem lastResultRow;
    /**
     * Copied from the parallel arrays when a result row is tapped. FeederScheduleTask builds its
     * request addresses and the User_* extras from these values.
     */
    private String selectedFeederCode,selectedDiscoCode,selectedDiscoName,selectedCity;
    /**
     * Search-history store. onCreate points it at a second helper whose database stays open for
     * the submit handler's saveUser calls until onDestroy closes it.
     */
    RefDatabaseHelper dbHelper;
    SQLiteDatabase database;
    Cursor cursor;
    ArrayAdapter<String> feederCodeAdapter;
    ArrayAdapter<String> feederNameAdapter;
    /**
     * Backing lists for the two autocomplete adapters, filled once in onCreate from columns 1 and
     * 2 of the history rows. Searches saved later go to the database only and are not added to
     * these lists while this screen is open.
     */
    List<String> suggestions = new ArrayList<String>(), nameSuggestions = new ArrayList<String>();
    /**
     * Sent unchanged as the ACTIVITY_FLAG extra to the schedule screen.
     */
    String activityFlag="SEARCH_BY";
    /**
     * actualTotal is the sum of today's live hourly values. actualHours is that sum plus
     * actualOffset, divided by 60 in whole-number arithmetic.
     */
    double actualTotal=0.0,actualOffset=0.0;
    int actualHours=0;
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Counts of OFF slots in the AM and PM planned blocks. plannedTotal is their sum cast to int,
     * and it is sent as the planned-total extra.
     */
    double plannedAmOff=0.0,plannedPmOff=0.0;
    int plannedTotal=0;
    /**
     * Values passed to the schedule screen. grid and feederLabel come from the first data record,
     * and referenceNo holds the tapped row's disco name.
     */
    String grid,feederLabel,referenceNo;
    private String userAddress,userName;
    /**
     * Twenty-four hour labels, from the interval response or from the fixed clock labels.
     */
    String[] intervals;

    static {
        // Loads the native library behind the four native methods below. This runs once, when the
        // class is first initialised, and if the library cannot be found the class fails to load.
        System.loadLibrary("keys");
    }
    /**
     * Each native method returns Base64 text that a task decodes into a request address.
     * getSearchFeeders serves FeederSearchTask, and the other three serve FeederScheduleTask's
     * three fetches.
     */
    public native String getSearchFeeders();
    public native String getGAXLAXY_LOADSHEDDING_DATA();
    public native String getPlannedSchedule();
    public native String getFeedersIntervals();

    /**
     * Returns true only when there is an active network and it reports itself connected. When
     * there is no active network the result is null, the && short-circuits, and the method returns
     * false without touching it.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the screen that started this one. It opens Ref_LoadSheddingInfo
        // and finishes this activity, the same as the home image and the search-by label do.
        Intent ref1stpage = new Intent(Ref_searchBy_Act.this, Ref_LoadSheddingInfo.class);
        startActivity(ref1stpage);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the second helper created in onCreate, the one that backs database. The first
        // helper is already closed once the feeder codes have been read.
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The list and the parallel arrays are prepared first. The history
        // helper is opened before the submit handler can call saveUser. The spinner gets its
        // adapter last, after every layout it toggles has been found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref_search_by_);
        homeImageView = findViewById(R.id.btn_home2);
        homeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(Ref_searchBy_Act.this, Ref_LoadSheddingInfo.class);
                startActivity(home);
                finish();
            }
        });
        resultsList =  findViewById(R.id.listview_feederslist);
        // Clears the list so that nothing is shown if the JSON below fails to parse.
        resultsList.setAdapter(null);
        try {
            // The initial results come from the JSON_STRING extra. String.valueOf turns a missing
            // extra into the text null, which fails to parse, so the catch leaves the list empty.
            // Every element of search needs all six keys; otherwise getString throws partway
            // through the loop and no adapter is attached.
            JSONObject jsonObject=new JSONObject(String.valueOf(getIntent().getStringExtra("JSON_STRING")));
            JSONArray jsonArray=jsonObject.getJSONArray("search");
            feederCodes=new String[jsonArray.length()];
            feederNames=new String[jsonArray.length()];
            grids=new String[jsonArray.length()];
            cities=new String[jsonArray.length()];
            discoNames=new String[jsonArray.length()];
            discoCodes=new String[jsonArray.length()];
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject item = jsonArray.getJSONObject(index);
                feederCodes[index]=item.getString("feeder_code").trim();
                feederNames[index]=item.getString("feeder_name").trim();
                grids[index]=item.getString("grid").trim();
                cities[index]=item.getString("city").trim();
                discoNames[index]=item.getString("disco_name").trim();
                discoCodes[index]=item.getString("disco_code").trim();

            }
            resultsAdapter = new LoadSheddingAdapter(getApplication(), R.layout.searchresults_row_layout);
            resultsList.setAdapter(resultsAdapter);
            for (int i = 0; i<jsonArray.length(); i++) {
                // The row numbers shown to the user start at 1, so the first result gets id 1. The
                // list position stays 0-based and matches the array index read on a tap.
                int id=i+1;
                lastResultRow=new SearchResultItem(id+"",feederCodes[i],feederNames[i],grids[i],cities[i],discoNames[i]);
                resultsAdapter.add(lastResultRow);
            }
            resultsList.setAdapter(resultsAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cityInput= findViewById(R.id.edt_cityName);
        feederCodeInput =  findViewById(R.id.edt_feederCode);
        // Last feeder code searched, stored by the submit handler. The string 0 means nothing was
        // saved, so a saved code of exactly 0 would also be ignored.
        SharedPreferences settings = getSharedPreferences("Ref_SearchBy", MODE_PRIVATE);
        String savedFeederCode=settings.getString("Feeder_Code","0");
        if(!savedFeederCode.equals("0"))
        {
            feederCodeInput.setText(savedFeederCode);
        }
        // create object of SQLiteOpenHelper and get the database
        dbHelper = new RefDatabaseHelper(getApplicationContext());
        // A writable handle on this first helper is used only for the read below.
        database = dbHelper.getWritableDatabase();
        // Cursor loops through the complete database and adds the saved feeder codes to the list
        cursor = dbHelper.queryAllUsers(database);
        // Column 1 of the search history feeds the feeder-code suggestions and column 2, below, the
        // feeder-name ones, each input with its own list.
        if(cursor.moveToFirst()) {
            cursor.moveToFirst();
            do {
                // fetch a feeder code and add it to the list
                String feederCode = cursor.getString(1);

                // Rows saved by a name or city search hold 0 in column 1, so 0 enters this list.
                // Suggestions need at least two typed characters, so the one-character entry
                // cannot match a typed prefix.
                suggestions.add(feederCode);
                Log.w("TomasCur", cursor.getString(1));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before its helper, and both are closed before the fields are
        // pointed at a new helper for the name suggestions and the later saves.
        cursor.close();
        dbHelper.close();
        // create adapter for AutoCompleteTextView
        feederCodeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
        // Suggestions start after two characters have been typed, for both inputs.
        feederCodeInput.setThreshold(2);
        feederCodeInput.setAdapter(feederCodeAdapter);
        feederNameInput= findViewById(R.id.edt_feederName);
        SharedPreferences settings2 = getSharedPreferences("Ref_SearchBy2", MODE_PRIVATE);
        // Uses the same 0 sentinel as the feeder code, but a separate preferences file.
        String savedFeederName=settings2.getString("Feeder_Name","0");
        if(!savedFeederName.equals("0"))
        {
            feederNameInput.setText(savedFeederName);
        }
        // create object of SQLiteOpenHelper and get the database
        dbHelper = new RefDatabaseHelper(getApplicationContext());
        database = dbHelper.getWritableDatabase();
        // Cursor loops through the complete database and adds the saved feeder names to the list
        cursor = dbHelper.queryAllUsers(database);
        if(cursor.moveToFirst()) {
            cursor.moveToFirst();
            do {
                // fetch a feeder name and add it to the list
                String feederName = cursor.getString(2);
                // City searches also write to column 2, so saved city names appear among the
                // feeder-name suggestions.
                nameSuggestions.add(feederName);
                Log.w("TomasCur", cursor.getString(2));
            } while (cursor.moveToNext());
        }
        // This helper stays open for the searches' saveUser and is closed in onDestroy.
        cursor.close();
        // create adapter for AutoCompleteTextView
        feederNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, nameSuggestions);
        feederNameInput.setThreshold(2);
        feederNameInput.setAdapter(feederNameAdapter);
        gridInput= findViewById(R.id.edt_gridName);
        searchResultsText= findViewById(R.id.tv_searchResults);
        // The heading text comes from the starting intent. A search submitted on this screen
        // replaces it with the typed keyword.
        searchResultsText.setText(getIntent().getStringExtra("SEARCH_RESULT_TEXT"));
        searchByLabel= findViewById(R.id.tv_searchBy_ref);
        // Tapping the search-by label leaves this screen the same way Back does.
        searchByLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rforward=new Intent(Ref_searchBy_Act.this, Ref_LoadSheddingInfo.class);
                startActivity(rforward);
                finish();
            }
        });
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the parallel arrays directly. This works because each
                    // adapter is filled in array order. The chosen values are stored in fields
                    // rather than passed to execute, and FeederScheduleTask reads them on its
                    // background thread.
                    selectedFeederCode=feederCodes[position];
                    selectedDiscoCode=discoCodes[position];
                    selectedDiscoName=discoNames[position];
                    selectedCity=cities[position];

                // With no connection, only a toast is shown and no task starts.
                if(isNetworkAvailable())
                {
                    new FeederScheduleTask(Ref_searchBy_Act.this).execute();
                }
                else {
                    Toast.makeText(getApplicationContext(), "Internet Connection Failed\nTurn ON your WiFi or Data Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        resultsLayout= findViewById(R.id.linlayout_searchResults);
        submitButton= findViewById(R.id.btn_search_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before any check, so it closes even when the input is
                // rejected.
                hideKeyboard(Ref_searchBy_Act.this);
                // Each branch matches the spinner text exactly, inner spaces included, and
                // returns, so at most one search runs per tap. When the selection is SEARCH BY no
                // branch matches and the tap does nothing.
                if( selectedSearchBy.equals("1. FEEDER CODE"))
                {
                    // A feeder code must be exactly 6 characters, counted before trimming. No
                    // digit check is made, so any six characters pass.
                    if(!(feederCodeInput.getText().length()==6))
                    {
                        Toast.makeText(Ref_searchBy_Act.this, "Enter Correct Feeder Code First", Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        // The code is saved to preferences before the search runs, so it is
                        // restored into the input the next time this screen is created, even if
                        // the search fails.
                        SharedPreferences settings = getSharedPreferences("Ref_SearchBy", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("Feeder_Code",feederCodeInput.getText().toString().trim());
                        editor.commit();
                        // Stores the code in column 1 of the history with 0 in the other columns.
                        // The next onCreate reads it from there as a feeder-code suggestion.
                        dbHelper.saveUser("0", feederCodeInput.getText().toString().trim(),"0","0",database);
                        // The first character of the spinner text, 1 to 4, is sent as the search
                        // type, and the trimmed input is sent as the keyword. For example, 1.
                        // FEEDER CODE sends type 1.
                        new FeederSearchTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0,1),feederCodeInput.getText().toString().trim());
                        searchResultsText.setText("Search Results for \"" + feederCodeInput.getText() +'"');
                    }
                    return;
                }
                if( selectedSearchBy.equals("2. FEEDER NAME"))
                {
                    // Input that is empty after trimming is rejected, so spaces alone do not start
                    // a search.
                    if(feederNameInput.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(Ref_searchBy_Act.this, "Enter Feeder Name First", Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        // The feeder name has its own preferences file, read back into the name
                        // input in onCreate.
                        SharedPreferences settings = getSharedPreferences("Ref_SearchBy2", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("Feeder_Name",feederNameInput.getText().toString().trim());
                        editor.commit();
                        // The name goes in column 2, where the feeder-name suggestions read it.
                        dbHelper.saveUser("0", "0",feederNameInput.getText().toString().trim(),"0",database);
                        new FeederSearchTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0,1),feederNameInput.getText().toString().trim());
                        searchResultsText.setText("Search Results for \"" + feederNameInput.getText()+ '"');
                    }
                    return;
                }
                if( selectedSearchBy.equals("3.      GRID NAME"))
                {
                    if(gridInput.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(Ref_searchBy_Act.this, "Enter Grid Name First", Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        // Grid searches are saved neither to preferences nor to the history, so a
                        // grid is never restored or suggested.
                        new FeederSearchTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0,1),gridInput.getText().toString().trim());
                        searchResultsText.setText("Search Results for \"" + gridInput.getText()+ '"');
                    }
                    return;
                }
                if( selectedSearchBy.equals("4.      CITY NAME"))
                {
                    if(cityInput.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(Ref_searchBy_Act.this, "Enter City Name First", Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        // City searches write only to column 2 and create no preferences entry, so
                        // the city is not restored into its input on the next visit.
                        dbHelper.saveUser("0", "0",cityInput.getText().toString().trim(),"0",database);
                        new FeederSearchTask(Ref_searchBy_Act.this).execute(selectedSearchBy.substring(0,1),cityInput.getText().toString().trim());
                        searchResultsText.setText("Search Results for \"" + cityInput.getText()+ '"');
                    }
                    return;
                }
            }
        });
        cityLayout=findViewById(R.id.rel_cityName);
        gridLayout=findViewById(R.id.rel_gridName);
        feederNameLayout=findViewById(R.id.rel_feederName);
        feederCodeLayout=findViewById(R.id.rel_feederCode);
        searchBySpinner=findViewById(R.id.search_by);
        searchBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSearchBy=parent.getItemAtPosition(position).toString().trim();
                if(selectedSearchBy.trim().equals("1. FEEDER CODE"))
                {
                    cityLayout.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);
                    feederCodeLayout.setVisibility(View.VISIBLE);

                }
                else if(selectedSearchBy.trim().equals("2. FEEDER NAME"))
                {
                    gridLayout.setVisibility(View.GONE);
                    cityLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.VISIBLE);
                    feederCodeLayout.setVisibility(View.INVISIBLE);

                }
                else if(selectedSearchBy.trim().equals("3.      GRID NAME"))
                {        feederNameLayout.setVisibility(View.GONE);
                    feederCodeLayout.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.VISIBLE);
                    cityLayout.setVisibility(View.GONE);

                }
                else if(selectedSearchBy.trim().equals("4.      CITY NAME"))
                {
                    feederCodeLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);
                    Log.w("Tomas4","City Name");
                    gridLayout.setVisibility(View.GONE);
                    cityLayout.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    return;
                }
                else if(selectedSearchBy.equals("SEARCH BY"))
                {
                    feederCodeLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.GONE);
                    cityLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    return;
                }
                else
                {
                    return;
                }
                submitButton.setVisibility(View.VISIBLE);
                resultsLayout.setVisibility(View.GONE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Populating spinner for "Search By Options"
        searchByOptions = new ArrayList<String>();
        // The submit handler sends the leading digit of each option as the search type, and the
        // equals checks compare the full labels. Order, digits and inner spaces must therefore
        // match those checks exactly.
        searchByOptions.add("SEARCH BY");
        searchByOptions.add("1. FEEDER CODE");
        searchByOptions.add("2. FEEDER NAME");
        searchByOptions.add("3.      GRID NAME");
        searchByOptions.add("4.      CITY NAME");
        // attaching data adapter to spinner
        searchByAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout,R.id.tv_selectitem, searchByOptions);
        searchBySpinner.setAdapter(searchByAdapter);
        // A Spinner keeps only one item-selected listener. This call replaces the anonymous one
        // set above, so the activity's own onItemSelected handles selections from here on.
        searchBySpinner.setOnItemSelectedListener(this);
    }


    public void hideKeyboard(Activity activity) {
        // Closing the keyboard needs a window token, which is taken from the focused view. A fresh
        // View is used when nothing has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selection is trimmed, so the options FeederSearchTask builds with a trailing space
        // still match the labels below. The four search types fall through to show the submit
        // button and hide the previous results. SEARCH BY hides every input and the button but
        // leaves resultsLayout as it is. Any other text changes nothing.
        selectedSearchBy=parent.getItemAtPosition(position).toString().trim();
        if(selectedSearchBy.equals("1. FEEDER CODE"))
        {
            cityLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            feederNameLayout.setVisibility(View.GONE);
            feederCodeLayout.setVisibility(View.VISIBLE);

        }
        else if(selectedSearchBy.equals("2. FEEDER NAME"))
        {
            gridLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            feederNameLayout.setVisibility(View.VISIBLE);
            // Only here is the feeder-code row set INVISIBLE rather than GONE, so it keeps its
            // space in the layout. Every other branch that hides it uses GONE.
            feederCodeLayout.setVisibility(View.INVISIBLE);

        }
        else if(selectedSearchBy.equals("3.      GRID NAME"))
        {        feederNameLayout.setVisibility(View.GONE);
            feederCodeLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.GONE);

        }
        else if(selectedSearchBy.equals("4.      CITY NAME"))
        {
            feederCodeLayout.setVisibility(View.GONE);
            feederNameLayout.setVisibility(View.GONE);
            Log.w("Tomas4","City Name");
            gridLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.VISIBLE);

        }
        else if(selectedSearchBy.equals("SEARCH BY"))
        {
            feederCodeLayout.setVisibility(View.GONE);
            feederNameLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            // Without a search type the submit button stays hidden, so the submit handler is never
            // reached with SEARCH BY selected through this path.
            submitButton.setVisibility(View.GONE);
            return;
        }
        else
        {
            return;
        }
        // Reached only by the four search types. Showing the input again hides whatever results
        // were on screen.
        submitButton.setVisibility(View.VISIBLE);
        resultsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //-----------------------------------AsyncTask to Fetch Schedule i.e. FeederScheduleTask  ------------------------------------//
    public class FeederScheduleTask extends AsyncTask<String, Void, String> {
        /**
         * The activity itself, used for toasts and for the next screen's intent.
         */
        private Context context;

        public FeederScheduleTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is shared with FeederSearchTask, and each task's onPreExecute
            // replaces it with a new dialog.
            dialogBuilder = new AlertDialog.Builder(Ref_searchBy_Act.this);
            progressDialog = new ProgressDialog(Ref_searchBy_Act.this);
            progressDialog.setTitle("Loading Schedule ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user; it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpTextFetcher mHttpTextFetcher = new HttpTextFetcher();
                String galaxy_url = new String( Base64.decode( getGAXLAXY_LOADSHEDDING_DATA(),Base64.DEFAULT) );

                // The URL object checks that the decoded text is a well-formed address, and throws
                // if it is not. Its string form is then extended with the feeder code and with the
                // disco code as an array-style parameter.
                URL url = new URL(galaxy_url);
                galaxy_url = url+selectedFeederCode+"&disco_code[]="+selectedDiscoCode;
                galaxyData = mHttpTextFetcher.fetch(galaxy_url);
                Log.w("TomasGalaxyData", galaxyData);
                String planned_url = new String( Base64.decode( getPlannedSchedule(),Base64.DEFAULT) );
                // The planned-schedule address takes the same two values, but disco_code is a
                // plain parameter here.
                planned_url=planned_url+selectedFeederCode+"&disco_code="+selectedDiscoCode;
                HttpTextFetcher mHttpTextFetcher2 = new HttpTextFetcher();
                String planned_response = mHttpTextFetcher2.fetch(planned_url);

                String intervals_url=new String( Base64.decode( getFeedersIntervals(),Base64.DEFAULT) );
                // The interval address takes only the disco code.
                intervals_url=intervals_url+selectedDiscoCode;
                HttpTextFetcher mHttpTextFetcher3 = new HttpTextFetcher();
                String interval_response = mHttpTextFetcher3.fetch(intervals_url);
                Log.w("TomasJsonInterval", interval_response);

                // Combine the result
                return galaxyData + "|" + planned_response+"|"+interval_response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // The three responses are joined with '|' in doInBackground and split again here,
                // so a '|' inside any response body would shift parts[1] and parts[2] out of
                // place. The limit -1 keeps an empty last piece, such as an empty intervals answer,
                // which then fails to parse like any other bad part.
                String[] parts = result.split("\\|", -1);
                if (parts[0] != null) {
                    if (parts[0].equals("0")) {
                        progressDialog.dismiss();
                        Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONArray galaxy_arr = new JSONArray(result);
                            JSONObject galaxy_obj = galaxy_arr.getJSONObject(0);
                            JSONObject response_obj = galaxy_obj.getJSONObject("response");
                            JSONArray js_arr = response_obj.getJSONArray("data");
                            // Only the first record of data is used. It supplies grid, feeder, the
                            // current status, cdate and the history and maintenance blocks.
                            JSONObject js_obj = js_arr.getJSONObject(0);
                            grid = js_obj.getString("grid");
                            String feeder_code = js_obj.getString("feeder_code");
                            String feeder = js_obj.getString("feeder");
                            // feederLabel joins the code and the name with a hyphen, so code
                            // 123456 and name X give 123456-X.
                            feederLabel = feeder_code + "-" + feeder;
                            String current_status = js_obj.getString("current_status");
                            String cdate = js_obj.getString("cdate");
                            // cdate is read by fixed positions: characters 0-3 are the year, 5-6
                            // the month, 8-9 the day and 11-12 the hour. It must start with a
                            // yyyy-MM-dd HH layout, or substring returns the wrong fields or
                            // throws.
                            String current_hour = cdate.substring(11, 13);
                            Log.w("TomasCurrent_Hour", current_hour);
                            String lasttwodigit = cdate.substring(8, 10);
                            String current_day = lasttwodigit.trim();
                            // The chain below finds the previous day's year, month and day. On the
                            // 1st of a month it uses the previous month's last day, and on the 1st
                            // of January it uses December 31 of the previous year.
                            int last_day = 0;
                            String last_month = "", last_year = "";

                            if(cdate.substring(5, 7).equals("01")&& current_day.equals("01")) // For Last Date of Current Month = December if Today is 1st Jan
                            {
                                last_month="12";
                                last_day=31;
                                // Only this branch changes the year, by subtracting one from the
                                // parsed four-digit year.
                                last_year=""+(Integer.parseInt(cdate.substring(0, 4))-1);
                            }
                            else if(cdate.substring(5, 7).equals("02")&& current_day.equals("01")) // For Last Date of Current Month = January if Today is 1st Feb
                            {
                                last_month="01";
                                last_day=31;
                                last_year=cdate.substring(0, 4);
                            }
                            else if(cdate.substring(5, 7).equals("03")&& current_day.equals("01")) // For Last Date of Current Month = February if Today is 1st March
                            {
                                last_month="02";
                                last_year=cdate.substring(0, 4);
                                int year=Integer.parseInt(cdate.substring(0, 4));
                                if(year%4==0) //For Leap Year i.e. 29 Days in February
                                {
                                    last_day=29;
                                }
                                else //For Non-Leap Year i.e. 28 Days in Febraury
                                {
                                    last_day=28;
                                }
                            }
                            else if(cdate.substring(5, 7).equals("04")&& current_day.equals("01")) // For Last Date of Current Month = March if Today is 1st April
                            {
                                last_month="03";
                                last_year=cdate.substring(0, 4);
                                last_day=31;
                            }
                            else if(cdate.substring(5, 7).equals("05")&& current_day.equals("01")) // For Last Date of Current Month = April if Today is 1st May
                            {
                                last_month="04";
                                last_year=cdate.substring(0, 4);
                                last_day=30;
                            }

                            else if(cdate.substring(5, 7).equals("06")&& current_day.equals("01")) // For Last Date of Current Month = May if Today is 1st June
                            {
                                last_month="05";
                                last_year=cdate.substring(0, 4);
                                last_day=31;
                            }
                            else if(cdate.substring(5, 7).equals("07")&& current_day.equals("01")) // For Last Date of Current Month = June if Today is 1st July
                            {
                                last_month="06";
                                last_year=cdate.substring(0, 4);
                                last_day=30;
                            }
                            else if(cdate.substring(5, 7).equals("08")&& current_day.equals("01")) // For Last Date of Current Month = July if Today is 1st August
                            {
                                last_month="07";
                                last_year=cdate.substring(0, 4);
                                last_day=31;
                            }
                            else if(cdate.substring(5, 7).equals("09")&& current_day.equals("01")) // For Last Date of Current Month = August if Today is 1st September
                            {
                                last_month="08";
                                last_year=cdate.substring(0, 4);
                                last_day=31;
                            }
                            else if(cdate.substring(5, 7).equals("10")&& current_day.equals("01")) // For Last Date of Current Month = September if Today is 1st October
                            {
                                last_month="09";
                                last_year=cdate.substring(0, 4);
                                last_day=30;
                            }
                            else if(cdate.substring(5, 7).equals("11")&& current_day.equals("01")) // For Last Date of Current Month = October if Today is 1st November
                            {
                                last_month="10";
                                last_year=cdate.substring(0, 4);
                                last_day=31;
                            }
                            else if(cdate.substring(5, 7).equals("12")&& current_day.equals("01")) // For Last Date of Current Month = November if Today is 1st December
                            {
                                last_month="11";
                                last_year=cdate.substring(0, 4);
                                last_day=30;
                            }

                            else
                            {
                                // Any other day steps back one within the same month. A day field
                                // of 15 gives last_day 14, with the month and year unchanged.
                                last_day=Integer.parseInt(current_day)-1;
                                last_month=cdate.substring(5, 7);
                                last_year=cdate.substring(0, 4);
                            }


                            String last_Date;
                            // Pads single-digit days to two characters so the date matches the
                            // dt_yyyyMMdd keys. A last_day of 7 becomes 07, and 14 stays 14.
                            if((last_day==1||last_day==2||last_day==3||last_day==4||last_day==5||last_day==6||last_day==7||last_day==8||last_day==9))
                            {
                                last_Date="0"+last_day;
                            }
                            else
                            {
                                last_Date=last_day+"";
                            }
                            // Builds yyyyMMdd for today and for the previous day. Both are used
                            // below to pick the dt_ history arrays, and a missing key throws into
                            // the catch.
                            String current_status_date = cdate.substring(0, 4) + cdate.substring(5, 7) + current_day;
                            String last_status_date = last_year + last_month + last_Date;
                            Log.w("TomasLast_Day", ""+last_day);

                            Log.w("TomasGrid", grid);
                            Log.w("TomasFeeder", feederLabel);
                            Log.w("TomasCurrent_status", current_status);
                            // Access live data history
                            JSONObject history_data = js_obj.getJSONObject("history_data");
                            // The history_data keys are "dt_" plus yyyyMMdd. Today's array
                            // supplies the 24 live hourly values, and the previous day's array
                            // supplies the values stored in plannedAndActual.
                            JSONArray today_history_array = history_data.getJSONArray("dt_" + current_status_date);
                            JSONArray yesterday_history_array = history_data.getJSONArray("dt_" + last_status_date);
                            // Access maintenance schedule
                            JSONArray maintenance_arr = js_obj.getJSONArray("maintenance_sch");
                            Log.w("TomasJ5", ""+maintenance_arr);
                            JSONObject maintenance_schedule = js_obj.getJSONObject("maintenance_data");
                            // The two maintenance arrays are chosen by where their keys fall in
                            // the iteration order: the third key becomes yesterday and the fifth
                            // becomes next day. Any change to how keys are ordered or how many
                            // there are changes which data is shown. If fewer keys arrive, a
                            // missing day keeps 24 hours of "0", no maintenance, and the next
                            // day's date is tomorrow's.
                            Iterator<String> iter = maintenance_schedule.keys();
                            JSONArray maintenance_NextDayArray = new JSONArray(Collections.nCopies(24, "0"));
                            JSONArray maintenance_YesterdayArray = new JSONArray(Collections.nCopies(24, "0"));
                            int i = 0;
                            String nextDayKey = "";
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if (i == 2) {
                                    maintenance_YesterdayArray = maintenance_schedule.getJSONArray(key);
                                } else if (i == 4) {
                                    maintenance_NextDayArray = maintenance_schedule.getJSONArray(key);
                                    nextDayKey = key;
                                }
                                i++;
                            }
                            Log.w("TomasNext", ""+maintenance_NextDayArray);
                            Log.w("TomasYestMaintenance", ""+maintenance_YesterdayArray);
                            // liveActual holds today's 24 raw strings as sent. The history array
                            // needs all 24 entries, or getString throws.
                            String[] liveActual = new String[24];
                            String[] plannedAndActual = new String[48];
                            for (int k = 0; k < 24; k++) {
                                liveActual[k] = today_history_array.getString(k);

                            }
                            actualTotal = 0.0;
                            for (int j = 0; j < 24; j++) {
                                // "0" and "-" are skipped so that they are never parsed. Any other
                                // value must be numeric, or parseDouble throws
                                // NumberFormatException. actualTotal is a field, so it starts
                                // again from 0 here, or a second tap on the same screen would add
                                // to the earlier total.
                                if (liveActual[j].trim().equals("0") || liveActual[j].trim().equals("-")) {
                                } else {
                                    actualTotal = actualTotal + Double.parseDouble(liveActual[j]);
                                }
                            }
                            // plannedAndActual uses four blocks of 12: 0-11 are AM planned, 12-23 are
                            // the previous day's first 12 values, 24-35 are PM planned, and 36-47
                            // are the previous day's last 12 values. The intent extras read from
                            // these fixed ranges.
                            plannedAndActual[12] = yesterday_history_array.getString(0);
                            plannedAndActual[13] = yesterday_history_array.getString(1);
                            plannedAndActual[14] = yesterday_history_array.getString(2);
                            plannedAndActual[15] = yesterday_history_array.getString(3);
                            plannedAndActual[16] = yesterday_history_array.getString(4);
                            plannedAndActual[17] = yesterday_history_array.getString(5);
                            plannedAndActual[18] = yesterday_history_array.getString(6);
                            plannedAndActual[19] = yesterday_history_array.getString(7);
                            plannedAndActual[20] = yesterday_history_array.getString(8);
                            plannedAndActual[21] = yesterday_history_array.getString(9);
                            plannedAndActual[22] = yesterday_history_array.getString(10);
                            plannedAndActual[23] = yesterday_history_array.getString(11);

                            Log.w("TomasTimeAMActual", ""+actualTotal);
                            plannedAndActual[36] = yesterday_history_array.getString(12);
                            plannedAndActual[37] = yesterday_history_array.getString(13);
                            plannedAndActual[38] = yesterday_history_array.getString(14);
                            plannedAndActual[39] = yesterday_history_array.getString(15);
                            plannedAndActual[40] = yesterday_history_array.getString(16);
                            plannedAndActual[41] = yesterday_history_array.getString(17);
                            plannedAndActual[42] = yesterday_history_array.getString(18);
                            plannedAndActual[43] = yesterday_history_array.getString(19);
                            plannedAndActual[44] = yesterday_history_array.getString(20);
                            plannedAndActual[45] = yesterday_history_array.getString(21);
                            plannedAndActual[46] = yesterday_history_array.getString(22);
                            plannedAndActual[47] = yesterday_history_array.getString(23);
                            // Both dates are sent in dd-MM-yyyy order, built from the same pieces
                            // as the yyyyMMdd keys.
                            String Date_Live  = current_day+ "-" + cdate.substring(5, 7)+ "-" + cdate.substring(0, 4);
                            String date01  = last_Date + "-" + last_month + "-" + last_year;

                            // The User_* extras come from the tapped search row plus a fixed
                            // placeholder address.
                            referenceNo=selectedDiscoName;
                            userName=selectedCity;
                            Log.w("TomasName", userName);
                            userAddress="---";
                            Log.w("TomasAddress", userAddress);
                            // The int cast applies to the sum before dividing, so hours and
                            // minutes are both whole numbers. A total of 135 gives 2 hours and 15
                            // minutes, sent as 2:15. Minutes are not zero-padded, so 125 is sent
                            // as 2:5.
                            actualHours=(int) (actualTotal+actualOffset)/60;
                            int actualMinutes = (int) (actualTotal+actualOffset)%60;
                            intervals = new String[24];
                            if (parts[2] != null) {
                                // parts[2] must be an object with an INTERVALS array whose element
                                // 0 holds DISCO_FOUND. Only the exact text TRUE, after trimming,
                                // selects inv_1 to inv_24 from element 1. Any other value uses the
                                // fixed labels below.
                                JSONArray intervals_arr = new JSONObject(parts[2]).getJSONArray("INTERVALS");
                                JSONObject intervals_obj = null;
                                if(intervals_arr.getJSONObject(0).getString("DISCO_FOUND").trim().equals("TRUE"))
                                {
                                    intervals_obj = intervals_arr.getJSONObject(1);
                                    intervals[0]=intervals_obj.getString("inv_1");
                                    intervals[1]=intervals_obj.getString("inv_2");
                                    intervals[2]=intervals_obj.getString("inv_3");
                                    intervals[3]=intervals_obj.getString("inv_4");
                                    intervals[4]=intervals_obj.getString("inv_5");
                                    intervals[5]=intervals_obj.getString("inv_6");
                                    intervals[6]=intervals_obj.getString("inv_7");
                                    intervals[7]=intervals_obj.getString("inv_8");
                                    intervals[8]=intervals_obj.getString("inv_9");
                                    intervals[9]=intervals_obj.getString("inv_10");
                                    intervals[10]=intervals_obj.getString("inv_11");
                                    intervals[11]=intervals_obj.getString("inv_12");
                                    intervals[12]=intervals_obj.getString("inv_13");
                                    intervals[13]=intervals_obj.getString("inv_14");
                                    intervals[14]=intervals_obj.getString("inv_15");
                                    intervals[15]=intervals_obj.getString("inv_16");
                                    intervals[16]=intervals_obj.getString("inv_17");
                                    intervals[17]=intervals_obj.getString("inv_18");
                                    intervals[18]=intervals_obj.getString("inv_19");
                                    intervals[19]=intervals_obj.getString("inv_20");
                                    intervals[20]=intervals_obj.getString("inv_21");
                                    intervals[21]=intervals_obj.getString("inv_22");
                                    intervals[22]=intervals_obj.getString("inv_23");
                                    intervals[23]=intervals_obj.getString("inv_24");
                                    Log.w("TomasIntervals", ""+intervals_obj);

                                }
                                else
                                {
                                    // The fixed labels run 12:00, then 01:00 up to 11:00, and then
                                    // repeat, giving 24 slots in two 12-hour halves.
                                    intervals[0]="12:00";
                                    intervals[1]="01:00";
                                    intervals[2]="02:00";
                                    intervals[3]="03:00";
                                    intervals[4]="04:00";
                                    intervals[5]="05:00";
                                    intervals[6]="06:00";
                                    intervals[7]="07:00";
                                    intervals[8]="08:00";
                                    intervals[9]="09:00";
                                    intervals[10]="10:00";
                                    intervals[11]="11:00";
                                    intervals[12]="12:00";
                                    intervals[13]="01:00";
                                    intervals[14]="02:00";
                                    intervals[15]="03:00";
                                    intervals[16]="04:00";
                                    intervals[17]="05:00";
                                    intervals[18]="06:00";
                                    intervals[19]="07:00";
                                    intervals[20]="08:00";
                                    intervals[21]="09:00";
                                    intervals[22]="10:00";
                                    intervals[23]="11:00";

                                }

                            }

                            if (parts[1] != null) {
                                // parts[1] must hold a server_response array. Its first object
                                // supplies Status and the AM_PLANNED01 to AM_PLANNED12 and
                                // PM_PLANNED13 to PM_PLANNED24 values read below.
                                JSONObject server_response = new JSONObject(parts[1]).getJSONArray("server_response").getJSONObject(0);
                                // Only the exact text FALSE stops here; any other status goes on
                                // to build the schedule.
                                if (server_response.getString("Status").equals("FALSE")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned)", Toast.LENGTH_LONG).show();
                                } else {
                                    // Fills the AM slots 0-11 and the PM slots 24-35. For each
                                    // hour k, a maintenance value of 0 lets the planned server
                                    // value through, and any other value forces OFF. The AM keys
                                    // are zero-padded, so k 0 reads AM_PLANNED01 and k 9 reads
                                    // AM_PLANNED10. The PM hour k 12 lands in slot 24 and reads
                                    // PM_PLANNED13.
                                    for (int k = 0; k < 24; k++) {
                                        if (k < 12) {
                                            if (maintenance_arr.getString(k).equals("0")) {
                                                plannedAndActual[k] = "ON";
                                            } else {
                                                plannedAndActual[k] = "OFF";
                                            }
                                            if (!plannedAndActual[k].equals("OFF")) {
                                                if (k < 9) {
                                                    plannedAndActual[k] = server_response.getString("AM_PLANNED0" + (k + 1));
                                                } else {
                                                    plannedAndActual[k] = server_response.getString("AM_PLANNED" + (k + 1));
                                                }
                                            }
                                        } else {

                                            plannedAndActual[k + 12] = maintenance_arr.getString(k);
                                            if (maintenance_arr.getString(k).equals("0")) {
                                                plannedAndActual[k + 12] = "ON";
                                            } else {
                                                plannedAndActual[k + 12] = "OFF";
                                            }

                                            if (!plannedAndActual[k + 12].equals("OFF")) {
                                                plannedAndActual[k + 12] = server_response.getString("PM_PLANNED" + (k + 1));
                                            }
                                        }
                                    }
                                    // A second copy of the planned values, in hour order 1 to 24,
                                    // read directly from the server object without the maintenance
                                    // merge above.
                                    String[] yesterdayPlanned_arr = new String[24];
                                    yesterdayPlanned_arr[0] = server_response.getString("AM_PLANNED01");
                                    yesterdayPlanned_arr[1] = server_response.getString("AM_PLANNED02");
                                    yesterdayPlanned_arr[2] = server_response.getString("AM_PLANNED03");
                                    yesterdayPlanned_arr[3] = server_response.getString("AM_PLANNED04");
                                    yesterdayPlanned_arr[4] = server_response.getString("AM_PLANNED05");
                                    yesterdayPlanned_arr[5] = server_response.getString("AM_PLANNED06");
                                    yesterdayPlanned_arr[6] = server_response.getString("AM_PLANNED07");
                                    yesterdayPlanned_arr[7] = server_response.getString("AM_PLANNED08");
                                    yesterdayPlanned_arr[8] = server_response.getString("AM_PLANNED09");
                                    yesterdayPlanned_arr[9] = server_response.getString("AM_PLANNED10");
                                    yesterdayPlanned_arr[10] = server_response.getString("AM_PLANNED11");
                                    yesterdayPlanned_arr[11] = server_response.getString("AM_PLANNED12");
                                    yesterdayPlanned_arr[12] = server_response.getString("PM_PLANNED13");
                                    yesterdayPlanned_arr[13] = server_response.getString("PM_PLANNED14");
                                    yesterdayPlanned_arr[14] = server_response.getString("PM_PLANNED15");
                                    yesterdayPlanned_arr[15] = server_response.getString("PM_PLANNED16");
                                    yesterdayPlanned_arr[16] = server_response.getString("PM_PLANNED17");
                                    yesterdayPlanned_arr[17] = server_response.getString("PM_PLANNED18");
                                    yesterdayPlanned_arr[18] = server_response.getString("PM_PLANNED19");
                                    yesterdayPlanned_arr[19] = server_response.getString("PM_PLANNED20");
                                    yesterdayPlanned_arr[20] = server_response.getString("PM_PLANNED21");
                                    yesterdayPlanned_arr[21] = server_response.getString("PM_PLANNED22");
                                    yesterdayPlanned_arr[22] = server_response.getString("PM_PLANNED23");
                                    yesterdayPlanned_arr[23] = server_response.getString("PM_PLANNED24");

                                    // planned_next is copied before the overlay below, so
                                    // Planned_Tomorrow carries the server values without the OFF
                                    // marks taken from maintenance_YesterdayArray.
                                    String[] planned_next = new String[24];
                                    for (int k = 0; k < 24; k++) {
                                        planned_next[k] = yesterdayPlanned_arr[k];
                                    }
                                    // Any entry other than 0 in the array taken from the third
                                    // maintenance_data key turns that hour OFF. The default array
                                    // of 24 zeros leaves the planned values unchanged.
                                    for (int k = 0; k < 24; k++) {
                                        if (maintenance_YesterdayArray.getString(k).equals("0")) {
                                        } else {
                                            yesterdayPlanned_arr[k] = "OFF";
                                        }
                                    }
                                    // Counts the "OFF" hours in the AM and PM planned blocks.
                                    // These are fields, so they start again from 0 here rather
                                    // than add up across repeated taps.
                                    plannedAmOff = 0.0;
                                    plannedPmOff = 0.0;
                                    // The count reads the merged slots, so an hour counts as OFF
                                    // whether maintenance forced it or the server sent OFF. For
                                    // example, 3 OFF in slots 0-11 and 2 in slots 24-35 give
                                    // plannedTotal 5.
                                    for (int j = 0; j < 12; j++) {
                                        if (plannedAndActual[j].trim().equals("OFF")) {
                                            plannedAmOff = plannedAmOff + 1.0;
                                        }
                                    }
                                    for (int j = 24; j < 36; j++) {
                                        if (plannedAndActual[j].trim().equals("OFF")) {
                                            plannedPmOff = plannedPmOff + 1.0;
                                        }
                                    }
                                    // Feeder_Category and Percentage_Loss must be present in the
                                    // planned response, or the catch reports a failure after all
                                    // the merging above.
                                    String feeder_category = server_response.getString("Feeder_Category");
                                    String percentage_loss = server_response.getString("Percentage_Loss");

                                    plannedTotal=(int) (plannedAmOff+plannedPmOff);

                                    // The dialog is dismissed before the next screen starts.
                                    // finish below removes this screen from the back stack.
                                    progressDialog.dismiss();
                                    Intent intent = new Intent(context.getApplicationContext(), LoadSheddingInfoActivity.class);
                                    // This key ends with a space, and the screen that reads it
                                    // must use the same text.
                                    intent.putExtra("Total_Planned_Loadshedding_Time ", plannedTotal+"");
                                    intent.putExtra("Total_Actual_Loadshedding_Time", actualHours+":"+actualMinutes);
                                    intent.putExtra("grid", grid);
                                    intent.putExtra("feeder", feederLabel);
                                    // The AM_PLANNED and PM_PLANNED extras come from slots 0-11
                                    // and 24-35. The AM_ACTUAL and PM_ACTUAL extras further down
                                    // take the previous day's history from slots 12-23 and 36-47,
                                    // and the PM ones are numbered 01 to 12.
                                    intent.putExtra("AM_PLANNED01", plannedAndActual[0]);
                                    intent.putExtra("AM_PLANNED02", plannedAndActual[1]);
                                    intent.putExtra("AM_PLANNED03", plannedAndActual[2]);
                                    intent.putExtra("AM_PLANNED04", plannedAndActual[3]);
                                    intent.putExtra("AM_PLANNED05", plannedAndActual[4]);
                                    intent.putExtra("AM_PLANNED06", plannedAndActual[5]);
                                    intent.putExtra("AM_PLANNED07", plannedAndActual[6]);
                                    intent.putExtra("AM_PLANNED08", plannedAndActual[7]);
                                    intent.putExtra("AM_PLANNED09", plannedAndActual[8]);
                                    intent.putExtra("AM_PLANNED10", plannedAndActual[9]);
                                    intent.putExtra("AM_PLANNED11", plannedAndActual[10]);
                                    intent.putExtra("AM_PLANNED12", plannedAndActual[11]);
                                    intent.putExtra("PM_PLANNED13", plannedAndActual[24]);
                                    intent.putExtra("PM_PLANNED14", plannedAndActual[25]);
                                    intent.putExtra("PM_PLANNED15", plannedAndActual[26]);
                                    intent.putExtra("PM_PLANNED16", plannedAndActual[27]);
                                    intent.putExtra("PM_PLANNED17", plannedAndActual[28]);
                                    intent.putExtra("PM_PLANNED18", plannedAndActual[29]);
                                    intent.putExtra("PM_PLANNED19", plannedAndActual[30]);
                                    intent.putExtra("PM_PLANNED20", plannedAndActual[31]);
                                    intent.putExtra("PM_PLANNED21", plannedAndActual[32]);
                                    intent.putExtra("PM_PLANNED22", plannedAndActual[33]);
                                    intent.putExtra("PM_PLANNED23", plannedAndActual[34]);
                                    intent.putExtra("PM_PLANNED24", plannedAndActual[35]);
                                    // The YESTERDAY_PLANNED extras carry the planned values with
                                    // the maintenance OFF marks overlaid.
                                    intent.putExtra("YESTERDAY_PLANNED01", yesterdayPlanned_arr[0]);
                                    intent.putExtra("YESTERDAY_PLANNED02", yesterdayPlanned_arr[1]);
                                    intent.putExtra("YESTERDAY_PLANNED03", yesterdayPlanned_arr[2]);
                                    intent.putExtra("YESTERDAY_PLANNED04", yesterdayPlanned_arr[3]);
                                    intent.putExtra("YESTERDAY_PLANNED05", yesterdayPlanned_arr[4]);
                                    intent.putExtra("YESTERDAY_PLANNED06", yesterdayPlanned_arr[5]);
                                    intent.putExtra("YESTERDAY_PLANNED07", yesterdayPlanned_arr[6]);
                                    intent.putExtra("YESTERDAY_PLANNED08", yesterdayPlanned_arr[7]);
                                    intent.putExtra("YESTERDAY_PLANNED09", yesterdayPlanned_arr[8]);
                                    intent.putExtra("YESTERDAY_PLANNED10", yesterdayPlanned_arr[9]);
                                    intent.putExtra("YESTERDAY_PLANNED11", yesterdayPlanned_arr[10]);
                                    intent.putExtra("YESTERDAY_PLANNED12", yesterdayPlanned_arr[11]);
                                    intent.putExtra("YESTERDAY_PLANNED13", yesterdayPlanned_arr[12]);
                                    intent.putExtra("YESTERDAY_PLANNED14", yesterdayPlanned_arr[13]);
                                    intent.putExtra("YESTERDAY_PLANNED15", yesterdayPlanned_arr[14]);
                                    intent.putExtra("YESTERDAY_PLANNED16", yesterdayPlanned_arr[15]);
                                    intent.putExtra("YESTERDAY_PLANNED17", yesterdayPlanned_arr[16]);
                                    intent.putExtra("YESTERDAY_PLANNED18", yesterdayPlanned_arr[17]);
                                    intent.putExtra("YESTERDAY_PLANNED19", yesterdayPlanned_arr[18]);
                                    intent.putExtra("YESTERDAY_PLANNED20", yesterdayPlanned_arr[19]);
                                    intent.putExtra("YESTERDAY_PLANNED21", yesterdayPlanned_arr[20]);
                                    intent.putExtra("YESTERDAY_PLANNED22", yesterdayPlanned_arr[21]);
                                    intent.putExtra("YESTERDAY_PLANNED23", yesterdayPlanned_arr[22]);
                                    intent.putExtra("YESTERDAY_PLANNED24", yesterdayPlanned_arr[23]);
                                    intent.putExtra("AM_ACTUAL01", plannedAndActual[12]);
                                    intent.putExtra("AM_ACTUAL02", plannedAndActual[13]);
                                    intent.putExtra("AM_ACTUAL03", plannedAndActual[14]);
                                    intent.putExtra("AM_ACTUAL04", plannedAndActual[15]);
                                    intent.putExtra("AM_ACTUAL05", plannedAndActual[16]);
                                    intent.putExtra("AM_ACTUAL06", plannedAndActual[17]);
                                    intent.putExtra("AM_ACTUAL07", plannedAndActual[18]);
                                    intent.putExtra("AM_ACTUAL08", plannedAndActual[19]);
                                    intent.putExtra("AM_ACTUAL09", plannedAndActual[20]);
                                    intent.putExtra("AM_ACTUAL10", plannedAndActual[21]);
                                    intent.putExtra("AM_ACTUAL11", plannedAndActual[22]);
                                    intent.putExtra("AM_ACTUAL12", plannedAndActual[23]);
                                    intent.putExtra("PM_ACTUAL01", plannedAndActual[36]);
                                    intent.putExtra("PM_ACTUAL02", plannedAndActual[37]);
                                    intent.putExtra("PM_ACTUAL03", plannedAndActual[38]);
                                    intent.putExtra("PM_ACTUAL04", plannedAndActual[39]);
                                    intent.putExtra("PM_ACTUAL05", plannedAndActual[40]);
                                    intent.putExtra("PM_ACTUAL06", plannedAndActual[41]);
                                    intent.putExtra("PM_ACTUAL07", plannedAndActual[42]);
                                    intent.putExtra("PM_ACTUAL08", plannedAndActual[43]);
                                    intent.putExtra("PM_ACTUAL09", plannedAndActual[44]);
                                    intent.putExtra("PM_ACTUAL10", plannedAndActual[45]);
                                    intent.putExtra("PM_ACTUAL11", plannedAndActual[46]);
                                    intent.putExtra("PM_ACTUAL12", plannedAndActual[47]);
                                    // The _LIVE extras are today's raw history values, hour 1 to
                                    // 24, not merged with any plan.
                                    intent.putExtra("AM_ACTUAL01_LIVE", liveActual[0]);
                                    intent.putExtra("AM_ACTUAL02_LIVE", liveActual[1]);
                                    intent.putExtra("AM_ACTUAL03_LIVE", liveActual[2]);
                                    intent.putExtra("AM_ACTUAL04_LIVE", liveActual[3]);
                                    intent.putExtra("AM_ACTUAL05_LIVE", liveActual[4]);
                                    intent.putExtra("AM_ACTUAL06_LIVE", liveActual[5]);
                                    intent.putExtra("AM_ACTUAL07_LIVE", liveActual[6]);
                                    intent.putExtra("AM_ACTUAL08_LIVE", liveActual[7]);
                                    intent.putExtra("AM_ACTUAL09_LIVE", liveActual[8]);
                                    intent.putExtra("AM_ACTUAL10_LIVE", liveActual[9]);
                                    intent.putExtra("AM_ACTUAL11_LIVE", liveActual[10]);
                                    intent.putExtra("AM_ACTUAL12_LIVE", liveActual[11]);
                                    intent.putExtra("PM_ACTUAL13_LIVE", liveActual[12]);
                                    intent.putExtra("PM_ACTUAL14_LIVE", liveActual[13]);
                                    intent.putExtra("PM_ACTUAL15_LIVE", liveActual[14]);
                                    intent.putExtra("PM_ACTUAL16_LIVE", liveActual[15]);
                                    intent.putExtra("PM_ACTUAL17_LIVE", liveActual[16]);
                                    intent.putExtra("PM_ACTUAL18_LIVE", liveActual[17]);
                                    intent.putExtra("PM_ACTUAL19_LIVE", liveActual[18]);
                                    intent.putExtra("PM_ACTUAL20_LIVE", liveActual[19]);
                                    intent.putExtra("PM_ACTUAL21_LIVE", liveActual[20]);
                                    intent.putExtra("PM_ACTUAL22_LIVE", liveActual[21]);
                                    intent.putExtra("PM_ACTUAL23_LIVE", liveActual[22]);
                                    intent.putExtra("PM_ACTUAL24_LIVE", liveActual[23]);
                                    // Planned_Tomorrow is sent as a single String array, while the
                                    // other hourly values are sent as separate extras.
                                    intent.putExtra("Planned_Tomorrow", planned_next);
                                    // The TomorrowMaintenance extras come from the fifth
                                    // maintenance_data key, or are 24 zeros when that key is
                                    // missing.
                                    intent.putExtra("TomorrowMaintenance01", maintenance_NextDayArray.getString(0));
                                    intent.putExtra("TomorrowMaintenance02", maintenance_NextDayArray.getString(1));
                                    intent.putExtra("TomorrowMaintenance03", maintenance_NextDayArray.getString(2));
                                    intent.putExtra("TomorrowMaintenance04", maintenance_NextDayArray.getString(3));
                                    intent.putExtra("TomorrowMaintenance05", maintenance_NextDayArray.getString(4));
                                    intent.putExtra("TomorrowMaintenance06", maintenance_NextDayArray.getString(5));
                                    intent.putExtra("TomorrowMaintenance07", maintenance_NextDayArray.getString(6));
                                    intent.putExtra("TomorrowMaintenance08", maintenance_NextDayArray.getString(7));
                                    intent.putExtra("TomorrowMaintenance09", maintenance_NextDayArray.getString(8));
                                    intent.putExtra("TomorrowMaintenance10", maintenance_NextDayArray.getString(9));
                                    intent.putExtra("TomorrowMaintenance11", maintenance_NextDayArray.getString(10));
                                    intent.putExtra("TomorrowMaintenance12", maintenance_NextDayArray.getString(11));
                                    intent.putExtra("TomorrowMaintenance13", maintenance_NextDayArray.getString(12));
                                    intent.putExtra("TomorrowMaintenance14", maintenance_NextDayArray.getString(13));
                                    intent.putExtra("TomorrowMaintenance15", maintenance_NextDayArray.getString(14));
                                    intent.putExtra("TomorrowMaintenance16", maintenance_NextDayArray.getString(15));
                                    intent.putExtra("TomorrowMaintenance17", maintenance_NextDayArray.getString(16));
                                    intent.putExtra("TomorrowMaintenance18", maintenance_NextDayArray.getString(17));
                                    intent.putExtra("TomorrowMaintenance19", maintenance_NextDayArray.getString(18));
                                    intent.putExtra("TomorrowMaintenance20", maintenance_NextDayArray.getString(19));
                                    intent.putExtra("TomorrowMaintenance21", maintenance_NextDayArray.getString(20));
                                    intent.putExtra("TomorrowMaintenance22", maintenance_NextDayArray.getString(21));
                                    intent.putExtra("TomorrowMaintenance23", maintenance_NextDayArray.getString(22));
                                    intent.putExtra("TomorrowMaintenance24", maintenance_NextDayArray.getString(23));
                                    // dt_yyyyMMdd of the next day's maintenance as dd-MM-yyyy, or tomorrow's date when no
                                    // such key came, as BackGroundTask does.
                                    intent.putExtra("NEXT_DAY_DATE", nextDayKey.isEmpty() ? BackGroundTask.getTomorrowDate()
                                            : nextDayKey.substring(9, 11) + "-" + nextDayKey.substring(7, 9) + "-" + nextDayKey.substring(3, 7));
                                    intent.putExtra("ACTIVITY_FLAG", activityFlag);
                                    // Interval is sent as a 24-entry String array. DATE_LIVE is
                                    // today and DATE01 is the previous day.
                                    intent.putExtra("Interval",intervals);
                                    intent.putExtra("DATE_LIVE", Date_Live);
                                    intent.putExtra("DATE01", date01);
                                    intent.putExtra("User_ReferenceNo", referenceNo);
                                    intent.putExtra("User_Name", userName);
                                    intent.putExtra("User_Address", userAddress);
                                    intent.putExtra("Current_status", current_status);
                                    intent.putExtra("Current_Hour", current_hour);
                                    // PTW_Status is a single space on this path.
                                    intent.putExtra("PTW_Status", " ");
                                    intent.putExtra("Feeder_Cat",feeder_category);
                                    intent.putExtra("Percent_Loss", percentage_loss);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context.getApplicationContext(), "Data Not Found. (Planned2)", Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            // Any missing key, short array or unreadable part lands here and is
                            // reported as a connection failure, even though all three fetches
                            // succeeded.
                            Log.w("TomasJsonObjectError", e);
                            progressDialog.dismiss();
                            Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context.getApplicationContext(), "Sorry! Internet connection failed. Please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                // A null result means a fetch or an address step threw in doInBackground.
                progressDialog.dismiss();
                Toast.makeText(context.getApplicationContext(), "Sorry! Data Not Found. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }



    //------------------------------------AsyncTask to Search Feeder i.e. FeederSearchTask  -------------------------------------//

    public class FeederSearchTask extends AsyncTask<String , Void ,String> {
        private Context context;

        public FeederSearchTask(Context context) {
            this.context = context;
            // Clears the list at once, so the old results disappear while the search runs.
            resultsList.setAdapter(null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(Ref_searchBy_Act.this);
            progressDialog = new ProgressDialog(Ref_searchBy_Act.this);
            progressDialog.setTitle("Searching Feeder ...");
            progressDialog.setMessage("Please wait ...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Both arguments must be present; the submit handler always passes two.
            String type = args[0];
            String keyword = args[1];
            HttpURLConnection httpURLConnection = null;
            try {
                // The decoded search address receives a form-encoded POST body rather than query
                // parameters.
                String HttpURL = new String( Base64.decode( getSearchFeeders(),Base64.DEFAULT) );
                URL url = new URL(HttpURL);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Both names and values are URL-encoded, so spaces and symbols in a name reach the
                // server as one keyword. For example, type 2 with keyword AB C is sent as
                // type=2&keyword=AB+C.
                String data = URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type, "UTF-8") + "&" +
                        URLEncoder.encode("keyword", "UTF-8") + "=" + URLEncoder.encode(keyword, "UTF-8");
                bufferedWriter.write(data);
                // The body is flushed and the stream closed before the response is read, which
                // completes the request.
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                StringBuilder responseStringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line gets a newline added back, and the trim at the end removes the
                    // last one along with surrounding spaces.
                    responseStringBuilder.append(line + "\n");
                }
                httpURLConnection.disconnect();
                Log.w("TomasString", ""+responseStringBuilder);
                return responseStringBuilder.toString().trim();

            } catch (Exception e) {
                e.printStackTrace();
                // Failures return the text Failed rather than null. onPostExecute then takes the
                // parsing path, the JSON parse throws, and the user sees the data-not-found toast.
                return "Failed";
            } finally {
                // A failed request releases its connection, and with it the streams, as well.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                resultsList.setAdapter(null);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("search");
                    // An empty search array gives zero-length arrays and an empty list, with no
                    // message shown.
                    feederCodes = new String[jsonArray.length()];
                    feederNames = new String[jsonArray.length()];
                    grids = new String[jsonArray.length()];
                    cities = new String[jsonArray.length()];
                    discoNames = new String[jsonArray.length()];
                    discoCodes=new String[jsonArray.length()];
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject item = jsonArray.getJSONObject(index);
                        feederCodes[index] = item.getString("feeder_code").trim();
                        feederNames[index] = item.getString("feeder_name").trim();
                        grids[index] = item.getString("grid").trim();
                        cities[index] = item.getString("city").trim();

                        discoNames[index] = item.getString("disco_name").trim();
                        discoCodes[index] = item.getString("disco_code").trim();
                    }
                    resultsAdapter= new LoadSheddingAdapter(getApplication(), R.layout.searchresults_row_layout);

                    resultsList.setAdapter(resultsAdapter);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int id = i + 1;
                        // Row ids start at 1, the same as the rows built in onCreate.
                        lastResultRow = new SearchResultItem(id + "", feederCodes[i], feederNames[i], grids[i], cities[i], discoNames[i]);
                        resultsAdapter.add(lastResultRow);
                    }
                    // After a search only the results are shown. Choosing a search type in the
                    // spinner brings its input back and hides the results.
                    submitButton.setVisibility(View.GONE);
                    resultsLayout.setVisibility(View.VISIBLE);
                    cityLayout.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);
                    feederCodeLayout.setVisibility(View.GONE);
                    resultsList.setAdapter(null);
                    resultsList.setAdapter(resultsAdapter);
                    // The spinner gets a fresh adapter, which resets it to its first option. Two
                    // labels here end with a space; onItemSelected trims the selection, so the
                    // submit handler's checks still match.
                    searchByOptions = new ArrayList<String>();
                    searchByOptions.add("SEARCH BY");
                    searchByOptions.add("1. FEEDER CODE " );
                    searchByOptions.add("2. FEEDER NAME " );
                    searchByOptions.add("3.      GRID NAME" );
                    searchByOptions.add("4.      CITY NAME");
                    searchByAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_layout,R.id.tv_selectitem, searchByOptions);
                    searchBySpinner.setAdapter(null);
                    searchBySpinner.setAdapter(searchByAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // The dialog is dismissed here and again after the catch. Dismissing a dialog
                    // that is already closed has no further effect.
                    Toast.makeText(Ref_searchBy_Act.this, "Sorry! Data not found. Please try again.", Toast.LENGTH_LONG).show();
                }
                Log.w("TomasSearch", result);
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                Toast.makeText(Ref_searchBy_Act.this, "Sorry! Data not found. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
