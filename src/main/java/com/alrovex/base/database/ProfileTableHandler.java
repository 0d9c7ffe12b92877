/*
 * Stores profile rows in one SQLite table and reads them back, using the database helper held by
 * the application object. Callers pass and receive HashMaps with capitalized keys such as
 * "First_Name", and insert and getProfileDetails translate those keys to and from the lowercase
 * column names. insert writes through mDatabase, which only openDatabaseToWrite, delete or
 * getProfileDetails assign, so one of them must run first or insert throws a NullPointerException.
 * delete empties the table but keeps it.
 */
package com.alrovex.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileTableHandler {

    private static final String HOT_PROFILE_TABLE = "hts_profile_table";

    private static final String KEY_ID = "id";
    private static final String TITLE = "title";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String EMAIL_ID = "email_id";
    private static final String MOBILE_NO = "mobile_no";
    private static final String ADDRESS = "address";
    private static final String ZIP_CODE = "zip_code";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String COUNTRY_CODE = "country_code";
    private static final String USER_ID = "user_id";
    private static final String PASSWORD = "password";
    private static final String PROFILE_IMAGE = "profile_image";
    private static final String DIAL_CODE = "dial_code";

    /**
     * The table name is written out here instead of using HOT_PROFILE_TABLE, so renaming the table
     * means changing both places; "if not exists" makes running the command again harmless.
     */
    public static final String CREATE_COMMAND = "create table if not exists hts_profile_table "
            + "("
            + KEY_ID
            + " integer primary key autoincrement, "
            + TITLE
            + " string, "
            + FIRST_NAME
            + " string, "
            + LAST_NAME
            + " string, "
            + EMAIL_ID
            + " string, "
            + MOBILE_NO
            + " string, "
            + ADDRESS
            + " string, "
            + ZIP_CODE
            + " string, "
            + CITY
            + " string, "
            + COUNTRY
            + " string, "
            + COUNTRY_CODE
            + " string, "
            + USER_ID
            + " string, "
            + PASSWORD
            + " string,  "
            + PROFILE_IMAGE
            + " string,  "
            + DIAL_CODE
            + " string  )";

    /**
     * Projection for getProfileDetails; reads look columns up with getColumnIndex, so the order of
     * this array does not matter, but every column read there must be listed here.
     */
    private static final String[] COLUMNS =
            {KEY_ID, TITLE, FIRST_NAME, LAST_NAME, EMAIL_ID, MOBILE_NO, ADDRESS, ZIP_CODE, CITY, COUNTRY, COUNTRY_CODE, USER_ID, PASSWORD, PROFILE_IMAGE, DIAL_CODE};

    private FlyWithUsSQLiteHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Holds the result of the last getProfileDetails call, which resets it to null on every call.
     */
    private ArrayList<HashMap<String, String>> profileArrayList;

    public ProfileTableHandler(Context context) {
        // The cast expects the application context to be FlyWithUsApplication; any other
        // Application type throws ClassCastException here.
        mDatabaseHelper = ((FlyWithUsApplication) context.getApplicationContext()).mDatabaseHelper;
    }

    public void openDatabaseToWrite() throws SQLException {
        this.mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void delete() {
        // Reassigns mDatabase, so a later insert without openDatabaseToWrite reuses this handle.
        mDatabase = mDatabaseHelper.getReadableDatabase();
        mDatabase.execSQL("delete from " + HOT_PROFILE_TABLE);
    }

    public void insert(HashMap<String, String> map) {

        // A key absent from the map gives a null value, which is stored as a NULL column rather
        // than skipped.
        ContentValues values = new ContentValues();
        values.put(TITLE, map.get("Title"));
        values.put(FIRST_NAME, map.get("First_Name"));
        values.put(LAST_NAME, map.get("Last_Name"));
        values.put(EMAIL_ID, map.get("Email_Id"));
        values.put(MOBILE_NO, map.get("Mobile_No"));
        values.put(ADDRESS, map.get("Address"));
        values.put(ZIP_CODE, map.get("Zip_Code"));
        values.put(CITY, map.get("City"));
        values.put(COUNTRY, map.get("Country"));
        values.put(COUNTRY_CODE, map.get("Country_Code"));
        values.put(USER_ID, map.get("User_Id"));
        values.put(PASSWORD, map.get("Password"));
        values.put(PROFILE_IMAGE, map.get("Profile_Image"));
        values.put(DIAL_CODE, map.get("Dial_Code"));

        // KEY_ID is left out of values, so the autoincrement column assigns the id; the returned
        // row id is not kept.
        mDatabase.insert(HOT_PROFILE_TABLE, null, values);
    }

    public ArrayList<HashMap<String, String>> getProfileDetails() {

        HashMap<String, String> map;
        Cursor cursor;

        mDatabase = mDatabaseHelper.getReadableDatabase();
        // No selection, grouping or ordering, so every row comes back in whatever order SQLite
        // returns.
        cursor = mDatabase.query(HOT_PROFILE_TABLE, COLUMNS, null, null, null, null, null);
        Log.d("cursor", "" + cursor);


        // The result stays null, not an empty list, when the table has no rows, so callers must
        // check for null.
        profileArrayList = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                profileArrayList = new ArrayList<HashMap<String, String>>();
                do {
                    map = new HashMap<String, String>();
                    // Each value goes back under the same capitalized key that insert reads, so a
                    // map returned here can be passed to insert again.
                    map.put("Title", cursor.getString(cursor.getColumnIndex(TITLE)));
                    map.put("First_Name", cursor.getString(cursor.getColumnIndex(FIRST_NAME)));
                    map.put("Last_Name", cursor.getString(cursor.getColumnIndex(LAST_NAME)));
                    map.put("Email_Id", cursor.getString(cursor.getColumnIndex(EMAIL_ID)));
                    map.put("Mobile_No", cursor.getString(cursor.getColumnIndex(MOBILE_NO)));
                    map.put("Address", cursor.getString(cursor.getColumnIndex(ADDRESS)));
                    map.put("Zip_Code", cursor.getString(cursor.getColumnIndex(ZIP_CODE)));
                    map.put("City", cursor.getString(cursor.getColumnIndex(CITY)));
                    map.put("Country", cursor.getString(cursor.getColumnIndex(COUNTRY)));
                    map.put("Country_Code", cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)));
                    map.put("User_Id", cursor.getString(cursor.getColumnIndex(USER_ID)));
                    map.put("Password", cursor.getString(cursor.getColumnIndex(PASSWORD)));
                    map.put("Profile_Image", cursor.getString(cursor.getColumnIndex(PROFILE_IMAGE)));
                    map.put("Dial_Code", cursor.getString(cursor.getColumnIndex(DIAL_CODE)));
                    profileArrayList.add(map);
                } while (cursor.moveToNext());
            }
            // The cursor is closed only after every row has been copied into maps, since the maps
            // hold plain Strings and no longer need it.
            cursor.close();
        }

        return profileArrayList;
    }


}
