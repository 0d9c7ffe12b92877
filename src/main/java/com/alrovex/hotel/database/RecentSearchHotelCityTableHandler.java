/*
 * Stores searched cities in their own SQLite table and reads them all back as CityListItem
 * objects. insert writes through whatever database handle the last open call set, so
 * openDatabaseToWrite must come first. getAllCurrentlySearchedCity opens a readable handle itself.
 * Rows come back in the query's default order, with no limit.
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
import com.alrovex.hotel.models.CityListItem;

import java.util.ArrayList;

public class RecentSearchHotelCityTableHandler {

    /**
     * Public so that database setup code can run it. "if not exists" makes running it again
     * harmless.
     */
    public static final String CREATE_COMMAND = "create table if not exists Recent_search_city_of_hotel_table" +
            " (id integer primary key autoincrement, city_code string, city_name string, country_code string, country_name string )";

    private static final String RECENT_SEARCH_CITY_TABLE = "Recent_search_city_of_hotel_table";
    private static final String KEY_ID = "id";
    private static final String CITY_CODE = "city_code";
    private static final String CITY_NAME = "city_name";
    private static final String COUNTRY_CODE = "country_code";
    private static final String COUNTRY_NAME = "country_name";
    /**
     * Projection used by the read query. The id column is read but never copied into a
     * CityListItem.
     */
    private static final String[] COLUMNS = { KEY_ID, CITY_CODE, CITY_NAME, COUNTRY_CODE, COUNTRY_NAME};

    protected FlyWithUsApplication mApplication;
    private FlyWithUsSQLiteHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Filled by getAllCurrentlySearchedCity and returned by reference. A read that finds no rows
     * leaves it untouched: null before any read that found rows, otherwise the previous result.
     */
    private ArrayList<CityListItem> currentSearchCityArrayList;

    public RecentSearchHotelCityTableHandler(Context context) {
        // The cast requires the context's application to be a FlyWithUsApplication, otherwise it
        // throws ClassCastException.
        mDatabaseHelper = ((FlyWithUsApplication) context.getApplicationContext()).mDatabaseHelper;
    }

    public void openDatabaseToWrite() throws SQLException {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void openDatabaseToRead() throws SQLException {
        mDatabase = mDatabaseHelper.getReadableDatabase();
    }

    public void closeDatabase() {
        // Closes the database through the helper, so mDatabase must be reopened before another
        // insert.
        mDatabaseHelper.close();
    }

    public void insert(CityListItem Obj) {
        ContentValues values = new ContentValues();
        values.put(CITY_CODE, Obj.getCityCode());
        values.put(CITY_NAME, Obj.getCityName());
        values.put(COUNTRY_CODE, Obj.getCountryCode());
        values.put(COUNTRY_NAME, Obj.getCountryName());

        // Precondition: mDatabase has been set by an open call. The id column is filled by
        // autoincrement.
        mDatabase.insert(RECENT_SEARCH_CITY_TABLE, null, values);
    }


    public ArrayList<CityListItem> getAllCurrentlySearchedCity(){
        mDatabase = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = mDatabase.query(RECENT_SEARCH_CITY_TABLE, COLUMNS, null, null, null, null, null);
        Log.d("cursor",""+cursor);

        if (cursor != null && cursor.moveToFirst()){
            // A fresh list is made on each read that finds rows, so repeated calls don't pile up
            // duplicate items.
            currentSearchCityArrayList = new ArrayList<>();
            do{
                CityListItem cityListItem = new CityListItem();
                cityListItem.setCityCode(cursor.getString(cursor.getColumnIndex(RecentSearchHotelCityTableHandler.CITY_CODE)));
                cityListItem.setCityName(cursor.getString(cursor.getColumnIndex(RecentSearchHotelCityTableHandler.CITY_NAME)));
                cityListItem.setCountryCode(cursor.getString(cursor.getColumnIndex(RecentSearchHotelCityTableHandler.COUNTRY_CODE)));
                cityListItem.setCountryName(cursor.getString(cursor.getColumnIndex(RecentSearchHotelCityTableHandler.COUNTRY_NAME)));
                currentSearchCityArrayList.add(cityListItem);
            }while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return currentSearchCityArrayList;
    }

}
