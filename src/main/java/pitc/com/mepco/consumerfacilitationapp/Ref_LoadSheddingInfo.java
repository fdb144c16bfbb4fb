/*
 * Shows a load-shedding lookup screen with two paths: checking a single reference number, or
 * picking a search mode and going on to another screen. onCreate wires everything up. It restores
 * earlier entries from several SharedPreferences files and fills three autocomplete lists from the
 * saved rows of RefDatabaseHelper. The last helper and database it opens stay in the fields for
 * the reference submit handler and are closed in onDestroy. A valid reference is saved to
 * preferences and the database, then passed to BackGroundTask with the "LOAD_SHEDDING_DATA" task
 * name.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.billing.RefDatabaseHelper;

import picker.BankSelectListener;
import picker.ListPickerDialog;

public class Ref_LoadSheddingInfo extends AppCompatActivity
{
    private AutoCompleteTextView refNoInput,cityNameInput,feederCodeInput,feederNameInput,gridNameInput;
    private Button refSubmitButton,searchSubmitButton;
    private RelativeLayout cityNameLayout,gridNameLayout,feederNameLayout,feederCodeLayout;
    private ImageView homeImage;
    private TextView titleText,searchByView;
    TextView instructionsText;
    private ArrayList<String> searchByOptions;
    /**
     * Created in onCreate before any click can reach the searchByView listener, so show() always
     * has a dialog.
     */
    private ListPickerDialog searchByDialog;
    /**
     * Holds the last option text from the picker; it is set here but not read anywhere in this
     * class.
     */
    private String selectedSearchBy;
    /**
     * The native library is loaded once, when the class initializes, before any instance exists.
     */
    static
    {
        System.loadLibrary("keys");
    }
    // Each field suggests its own column of the saved rows: feeder codes, feeder names, references.
    List<String> suggestions = new ArrayList<String>();
    List<String> nameSuggestions = new ArrayList<String>(), refSuggestions = new ArrayList<String>();
    SQLiteDatabase database;
    Cursor cursor;
    ArrayAdapter<String> feederCodeAdapter,feederNameAdapter;


    /**
     * The activity argument only supplies the input method service; the focused view comes from
     * this activity, and when nothing has focus no hide call is made.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Reassigned three times in onCreate. The first two instances are closed there, and the third
     * is the one onDestroy closes.
     */
    RefDatabaseHelper dbHelper;


    /**
     * Returns false both when there is no active network and when the active one is not connected.
     */
    private boolean hasNetworkConnection()
    {
        ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo connection=connectivityManager.getActiveNetworkInfo();

        return connection !=null&&connection.isConnected();
    }

    /**
     * After the default back handling, it opens the dashboard with the extra passed as the string
     * "false", not a boolean, then finishes this screen.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent=new Intent(Ref_LoadSheddingInfo.this,DashboardActivity.class);
        intent.putExtra("firsttimerun_flag","false");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref__load_shedding_info);

        searchSubmitButton=(Button)findViewById(R.id.btn_search_submit);
        cityNameLayout=(RelativeLayout)findViewById(R.id.rel_cityName);
        gridNameLayout=(RelativeLayout)findViewById(R.id.rel_gridName);
        feederNameLayout=(RelativeLayout)findViewById(R.id.rel_feederName);
        feederCodeLayout=(RelativeLayout)findViewById(R.id.rel_feederCode);

        cityNameInput=(AutoCompleteTextView)findViewById(R.id.edt_cityName);
        // "0" marks "nothing saved" in every preference read here, so a stored value that is
        // literally "0" is never restored into its field.
        SharedPreferences prefsCity=getSharedPreferences("Ref_City",MODE_PRIVATE);
        String checkCity=prefsCity.getString("City_Name","0");
        if(!checkCity.equals("0"))
        {
            cityNameInput.setText(checkCity);
        }

        feederCodeInput=(AutoCompleteTextView)findViewById(R.id.edt_feederCode);
        // Each field keeps its own preferences file and key, so the feeder code, feeder name,
        // grid, city and reference are restored independently.
        SharedPreferences prefsFeederCode=getSharedPreferences("Ref_SearchBy",MODE_PRIVATE);
        String checkFeederCode=prefsFeederCode.getString("Feeder_Code","0");
        if(!checkFeederCode.equals("0"))
        {
            feederCodeInput.setText(checkFeederCode);
        }
        dbHelper=new RefDatabaseHelper(getApplicationContext());
        database=dbHelper.getWritableDatabase();
        cursor=dbHelper.queryAllUsers(database);
        // moveToFirst returning false means the table is empty; the do-while is skipped and the
        // list stays empty rather than reading a missing row.
        if(cursor.moveToFirst())
        {
            cursor.moveToFirst();
            do
            {
                // Column 1 of each row feeds the feeder code list; the name and reference lists
                // below read columns 2 and 0 of the same query.
                suggestions.add(cursor.getString(1));
                Log.w("AlexCur",cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        feederCodeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,suggestions);
        // Suggestions appear only once at least two characters are typed.
        feederCodeInput.setThreshold(2);
        feederCodeInput.setAdapter(feederCodeAdapter);


        feederNameInput=(AutoCompleteTextView)findViewById(R.id.edt_feederName);
        SharedPreferences prefsFeederName=getSharedPreferences("Ref_SearchBy2",MODE_PRIVATE);
        String checkFeederName=prefsFeederName.getString("Feeder_Name","0");
        if(!checkFeederName.equals("0"))
        {
            feederNameInput.setText(checkFeederName);
        }
        dbHelper=new RefDatabaseHelper(getApplicationContext());
        database=dbHelper.getWritableDatabase();
        cursor=dbHelper.queryAllUsers(database);
        // The database is opened and read again into fresh helper, database and cursor fields. The
        // earlier cursor and helper were closed above.
        if(cursor.moveToFirst())
        {
            cursor.moveToFirst();
            do
            {
                nameSuggestions.add(cursor.getString(2));
                Log.w("AlexCur",cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        feederNameAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,nameSuggestions);
        feederNameInput.setThreshold(2);
        feederNameInput.setAdapter(feederNameAdapter);


        gridNameInput=(AutoCompleteTextView)findViewById(R.id.edt_gridName);
        SharedPreferences prefsGrid=getSharedPreferences("Ref_SearchByGrid",MODE_PRIVATE);
        String checkGrid=prefsGrid.getString("Grid_Name","0");
        if(!checkGrid.equals("0"))
        {
            gridNameInput.setText(checkGrid);
        }

        searchByView=(TextView)findViewById(R.id.tv_searchBy);
        searchByView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                searchByDialog.show();
            }
        });

        // These exact strings are compared in onItemSelected, so renaming an option here without
        // changing the listener leaves that option matching nothing.
        searchByOptions=new ArrayList<String>();
        searchByOptions.add("1. FEEDER CODE");
        searchByOptions.add("2. FEEDER NAME");
        searchByOptions.add("3. GRID NAME");
        searchByOptions.add("4. CITY NAME");

        searchByDialog=new ListPickerDialog(Ref_LoadSheddingInfo.this,searchByOptions,"SEARCH BY");


        searchByDialog.setOnItemSelectedListener(new BankSelectListener()
        {
            @Override
            public void onItemSelected(String s, int i)
            {
                selectedSearchBy=s;
                if(s.trim().equals("1. FEEDER CODE"))
                {
                    cityNameLayout.setVisibility(View.GONE);
                    gridNameLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);
                    feederCodeLayout.setVisibility(View.VISIBLE);
                }
                else if(s.trim().equals("2. FEEDER NAME"))
                {
                    gridNameLayout.setVisibility(View.GONE);
                    cityNameLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.VISIBLE);
                    feederCodeLayout.setVisibility(View.INVISIBLE);
                }
                else if(s.trim().equals("3. GRID NAME"))
                {
                    feederNameLayout.setVisibility(View.GONE);
                    feederCodeLayout.setVisibility(View.GONE);
                    gridNameLayout.setVisibility(View.VISIBLE);
                    cityNameLayout.setVisibility(View.GONE);
                }
                else if(s.trim().equals("4. CITY NAME"))
                {
                    feederCodeLayout.setVisibility(View.GONE);
                    feederNameLayout.setVisibility(View.GONE);
                    Log.w("Alex4", "City Name");
                    gridNameLayout.setVisibility(View.GONE);
                    cityNameLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(s.equals("SEARCH BY"))
                    {
                        feederCodeLayout.setVisibility(View.GONE);
                        feederNameLayout.setVisibility(View.GONE);
                        gridNameLayout.setVisibility(View.GONE);
                        cityNameLayout.setVisibility(View.GONE);
                        searchSubmitButton.setVisibility(View.GONE);
                    }
                    return;
                }
                // Reached only by the four recognized options, each of which shows the search
                // button.
                searchSubmitButton.setVisibility(View.VISIBLE);
            }
        });

        searchSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(Ref_LoadSheddingInfo.this);
                // The search itself is made on Ref_searchBy_Act. The entered values are never read
                // here.
                startActivity(new Intent(Ref_LoadSheddingInfo.this, Ref_searchBy_Act.class));
                finish();
            }
        });


        // Third and final open of the database. Unlike the two above, this helper is not closed
        // after reading.
        dbHelper=new RefDatabaseHelper(getApplicationContext());
        database=dbHelper.getWritableDatabase();
        cursor=dbHelper.queryAllUsers(database);
        if(cursor.moveToFirst())
        {
            cursor.moveToFirst();
            do
            {
                refSuggestions.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        // This helper stays open for the submit button's saveUser and is closed in onDestroy.
        cursor.close();
        // Reference suggestions come from column 0 of the saved rows, and each successful submit
        // adds a row with the entered reference.
        ArrayAdapter<String> refNoAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,refSuggestions);
        refNoInput=(AutoCompleteTextView)findViewById(R.id.edt_refNo1);
        refNoInput.setThreshold(2);
        refNoInput.setAdapter(refNoAdapter);



        titleText=(TextView)findViewById(R.id.tv_title);
        instructionsText=(TextView)findViewById(R.id.tv_instructions);


        // Restores the last submitted reference, which the submit handler writes under the same
        // file and key.
        SharedPreferences prefs=getSharedPreferences("Ref_Loadshedding",MODE_PRIVATE);
        String ref=prefs.getString("Ref_load","0");
        if(!ref.equals("0"))
        {
            refNoInput.setText(ref);
        }

        homeImage=(ImageView)findViewById(R.id.btn_home1);
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ref_LoadSheddingInfo.this, DashboardActivity.class);
                intent.putExtra("firsttimerun_flag", "false");
                startActivity(intent);
                finish();
            }
        });

        refSubmitButton=(Button)findViewById(R.id.btn_ref_submit);
        refSubmitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideKeyboard(Ref_LoadSheddingInfo.this);
                // All whitespace is removed before checking. For example, "12 15 3456789012"
                // becomes "12153456789012", which is 14 characters long and passes the length
                // test.
                String href = refNoInput.getText().toString().replaceAll("\\s","");
                // Rejecting anything shorter than 14 characters also guarantees that substring(2,
                // 4) below cannot go out of range.
                if(href.trim().equals("")| href.trim().equals(null)|href.trim().length()<14)
                {
                    Toast.makeText(getApplicationContext(),"Please Enter Corrent Reference No.",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The stored value is the raw text with its spaces, not the stripped href;
                    // commit() writes synchronously before the database save.
                    SharedPreferences.Editor editor = getSharedPreferences("Ref_Loadshedding",MODE_PRIVATE).edit();
                    editor.putString("Ref_load", refNoInput.getText().toString());
                    editor.commit();
                    // Saved through the helper kept open from the third query. The other three
                    // arguments are "0". The row is written before the network check, so an
                    // offline attempt is still remembered.
                    dbHelper.saveUser(refNoInput.getText().toString(),"0","0","0",database);
                    if (hasNetworkConnection()) {
                        // Takes the characters at indexes 2 and 3. For "12153456789012" that is
                        // "15", which starts the background fetch; any other pair only shows the
                        // message below.
                        if (href.substring(2, 4).equals("15")) {
                            // The task receives the whitespace-free reference, not the text as
                            // typed.
                            new BackGroundTask(Ref_LoadSheddingInfo.this).execute("LOAD_SHEDDING_DATA", href);
                        }
                        else
                        {
                            Toast.makeText(Ref_LoadSheddingInfo.this,"Sorry this facility is only for VOLTCO customers. Thank You!",Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Internet Connection Failed.",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // All three callbacks are empty, so edits to the reference field trigger nothing here.
        refNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
