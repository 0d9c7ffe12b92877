/*
 * Persists hotel search parameters in a SQLite table and reads them back as maps, keyed by the
 * same names insert expects, such as "CityCode" or "PaxDetails". insert needs openDatabaseToWrite
 * first, while delete and the two reads fetch a handle themselves. Both reads build their result
 * in the shared searchHotelArrayList field through fetchRowData, so each must start a new list
 * before calling it. getCurrentlySearchedHotel matches the application's current search detail
 * against stored rows, and getAllPreviouslySearchedHotel returns every row.
 */
package com.alrovex.hotel.database;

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

public class RecentSearchHotelTableHandler {

    /**
     * Fourteen columns, all declared "string". Public so setup code can run it, and "if not
     * exists" keeps a rerun harmless.
     */
    public static final String CREATE_COMMAND = "create table if not exists hts_recent_search_hotel_table " +
            "(id integer primary key autoincrement, city_code string, city_name string, country_code string, country_name string, " +
            "nationality_code string, nationality_name string, check_in_date string, check_out_date string, currency string, currency_name string, " +
            "NoOfRoom string, PaxCount string, PaxDetails string )";

    private static final String RECENT_SEARCH_HOTEL_TABLE = "hts_recent_search_hotel_table";
    private static final String KEY_ID = "id";
    private static final String CITY_CODE = "city_code";
    private static final String CITY_NAME = "city_name";
    private static final String CITY_COUNTRY_CODE = "country_code";
    private static final String CITY_COUNTRY_NAME = "country_name";
    private static final String NATIONALITY_CODE = "nationality_code";
    private static final String NATIONALITY_NAME = "nationality_name";
    private static final String CHECK_IN_DATE = "check_in_date";
    private static final String CHECK_OUT_DATE = "check_out_date";
    private static final String CURRENCY = "currency";
    private static final String CURRENCY_NAME = "currency_name";
    private static final String NO_OF_ROOM = "NoOfRoom";
    private static final String PAX_COUNT = "PaxCount";
    private static final String PAX_DETAILS = "PaxDetails";
    /**
     * Projection for both reads. fetchRowData looks up each column by name, so a column left out
     * here would make getColumnIndex return -1 and the read of that column fail.
     */
    private static final String[] COLUMNS = { KEY_ID, CITY_CODE, CITY_NAME, CITY_COUNTRY_CODE, CITY_COUNTRY_NAME, NATIONALITY_CODE,
            NATIONALITY_NAME, CHECK_IN_DATE, CHECK_OUT_DATE, CURRENCY, CURRENCY_NAME, NO_OF_ROOM, PAX_COUNT, PAX_DETAILS};

    private FlyWithUsSQLiteHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private FlyWithUsApplication mApplication;
    /**
     * Result buffer shared by both reads, and fetchRowData appends to it. It is returned by
     * reference, and a read that finds no rows returns it untouched: null before any read that
     * matched, otherwise the previous result.
     */
    private ArrayList<HashMap<String, String>> searchHotelArrayList = null;

    public RecentSearchHotelTableHandler(Context context) {

        // Kept because getCurrentlySearchedHotel reads the current search from it. The cast
        // requires the application class to be FlyWithUsApplication.
        mApplication = (FlyWithUsApplication) context.getApplicationContext();
        mDatabaseHelper = mApplication.mDatabaseHelper;
    }

    public void openDatabaseToWrite() throws SQLException {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void delete(){
        mDatabase = mDatabaseHelper.getReadableDatabase();
        // Removes every row but keeps the table, and with autoincrement the ids of later rows keep
        // counting up from the old maximum.
        mDatabase.execSQL("delete from "+ RECENT_SEARCH_HOTEL_TABLE);
    }

    /**
     * Each map key goes to its own column, and a missing key stores SQL NULL. Requires an earlier
     * openDatabaseToWrite call so that mDatabase is set.
     */
    public void insert(HashMap<String, String> Obj) {
        ContentValues values = new ContentValues();
        values.put(CITY_CODE, Obj.get("CityCode"));
        values.put(CITY_NAME, Obj.get("CityName"));
        values.put(CITY_COUNTRY_CODE, Obj.get("CityCountryCode"));
        values.put(CITY_COUNTRY_NAME, Obj.get("CityCountryName"));
        values.put(NATIONALITY_CODE, Obj.get("NationalityCode"));
        values.put(NATIONALITY_NAME, Obj.get("NationalityName"));
        values.put(CHECK_IN_DATE, Obj.get("CheckInDate"));
        values.put(CHECK_OUT_DATE, Obj.get("CheckOutDate"));
        values.put(CURRENCY, Obj.get("Currency"));
        values.put(CURRENCY_NAME, Obj.get("CurrencyName"));
        values.put(NO_OF_ROOM, Obj.get("NoOfRoom"));
        values.put(PAX_COUNT, Obj.get("PaxCount"));
        values.put(PAX_DETAILS, Obj.get("PaxDetails"));

        mDatabase.insert(RECENT_SEARCH_HOTEL_TABLE, null, values);

    }

    public ArrayList<HashMap<String,String>> getCurrentlySearchedHotel(){
        mDatabase = mDatabaseHelper.getReadableDatabase();
        HashMap<String, String> searchDetails = mApplication.getRecentHotelSearchDetail();
        // Five stored fields form the match key. Nationality, room count and pax count are not
        // compared, so searches that differ only in those match the same row. Android rejects null
        // bind arguments, so each of these five keys must be present in the detail map.
        String[] selectionArgs = new String[] { searchDetails.get("CityCode"), searchDetails.get("CheckInDate"), searchDetails.get("CheckOutDate"),
                searchDetails.get("Currency"),searchDetails.get("PaxDetails")};
        Cursor cursor = mDatabase.query(RECENT_SEARCH_HOTEL_TABLE, COLUMNS, "city_code=? and check_in_date=? and check_out_date=? and currency=? and PaxDetails=?", selectionArgs, null, null, null);
        Log.d("Single cursor",""+cursor);

        // Only the first matching row is taken
        if (cursor != null && cursor.moveToFirst()){
            // A fresh list on every call, so the result holds exactly one map even when several
            // rows match.
            searchHotelArrayList = new ArrayList<>();

            fetchRowData(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return searchHotelArrayList;
    }

    public ArrayList<HashMap<String,String>> getAllPreviouslySearchedHotel(){
        mDatabase = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = mDatabase.query(RECENT_SEARCH_HOTEL_TABLE, COLUMNS, null, null, null, null, null);

        Log.d("cursor",""+cursor);

        if (cursor != null && cursor.moveToFirst()){
            // A fresh list before the loop, so each call returns only the rows read now, in the
            // order the query yields them.
            searchHotelArrayList = new ArrayList<>();
            do{
                fetchRowData(cursor);

            } while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return searchHotelArrayList;
    }

    /**
     * Builds one map from the cursor's current row and appends it to searchHotelArrayList. The
     * caller must have positioned the cursor and created the list first, or the add throws
     * NullPointerException. The map keys mirror the ones insert reads, so a map read here can be
     * passed back to insert unchanged. The id column is not copied.
     */
    private void fetchRowData(Cursor cursor)
    {
        HashMap<String,String> hashMap = new HashMap<>();

        hashMap.put("CityCode", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CITY_CODE)));
        hashMap.put("CityName", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CITY_NAME)));
        hashMap.put("CityCountryCode", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CITY_COUNTRY_CODE)));
        hashMap.put("CityCountryName", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CITY_COUNTRY_NAME)));
        hashMap.put("NationalityCode", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.NATIONALITY_CODE)));
        hashMap.put("NationalityName", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.NATIONALITY_NAME)));
        hashMap.put("CheckInDate", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CHECK_IN_DATE)));
        hashMap.put("CheckOutDate", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CHECK_OUT_DATE)));
        hashMap.put("Currency", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CURRENCY)));
        hashMap.put("CurrencyName", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.CURRENCY_NAME)));
        hashMap.put("NoOfRoom", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.NO_OF_ROOM)));
        hashMap.put("PaxCount", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.PAX_COUNT)));
        hashMap.put("PaxDetails", cursor.getString(cursor.getColumnIndex(RecentSearchHotelTableHandler.PAX_DETAILS)));
        searchHotelArrayList.add(hashMap);
    }
}
