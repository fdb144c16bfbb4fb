/*
 * Stores reader accounts in a local SQLite table with id, name, password and role columns, all as
 * text. The caller opens the database and passes it to saveUser and queryAllUsers. saveUser
 * updates a row by reader id and inserts one when the update does not change exactly one row.
 */
package app.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RefDatabaseHelper extends SQLiteOpenHelper {
    public RefDatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade means raising the version would leave the existing
        // table as it is.
        super(context, "useracounts10.db", null, 1);
        Log.w("Database", "Database Created/Opened....");
    }


    public void saveUser(String readerId, String readerName, String readerPassword,String readerRole,
                         SQLiteDatabase db) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(UserAccounts.KEY_reader_id, readerId);
        contentValues.put(UserAccounts.KEY_reader_name, readerName);
        contentValues.put(UserAccounts.KEY_reader_password, readerPassword);
        contentValues.put(UserAccounts.KEY_reader_role, readerRole);

        Log.w("Database", "One Row Inserted...");
        // An update that changes zero rows, or more than one row because of duplicate ids, leads
        // to an insert, so a duplicated id gains yet another row.
        int updatedRows = db.update(UserAccounts.TABLE_NAME, contentValues,
                UserAccounts.KEY_reader_id + " = ?", new String[]{String.valueOf(readerId)});
        if (updatedRows != 1)
            db.insert(UserAccounts.TABLE_NAME, null, contentValues);

    }

    public Cursor queryAllUsers(SQLiteDatabase sqLiteDatabase) {

        Log.w("Access", "Get Information method accessed");
        String[] columns = {UserAccounts.KEY_reader_id, UserAccounts.KEY_reader_name,
                UserAccounts.KEY_reader_password, UserAccounts.KEY_reader_role};
        // Returns every row and all four columns unfiltered; closing the cursor is up to the
        // caller.
        return sqLiteDatabase.query(UserAccounts.TABLE_NAME, columns, null, null, null, null, null);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The table has no key or unique constraint, so the update in saveUser is the only thing
        // keeping reader ids from repeating.
        String create = "CREATE TABLE " + UserAccounts.TABLE_NAME + "(" + UserAccounts.KEY_reader_id +
                " TEXT," + UserAccounts.KEY_reader_name + " TEXT," + UserAccounts.KEY_reader_password +
                " TEXT," + UserAccounts.KEY_reader_role + " TEXT" + ");";
        db.execSQL(create);
        Log.w("Database", "Table Created....");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    class UserAccounts {
        public static final String KEY_reader_id = "reader_id";
        public static final String KEY_reader_name = "reader_name";
        public static final String KEY_reader_password = "reader_password";
        public static final String KEY_reader_role = "reader_role";
        static final String TABLE_NAME = "user_accounts";
    }
}
