/*
 * Creates the local database fly_with_us.db with three tables, for recent city searches, recent
 * hotel searches and a stored profile. onCreate runs each statement in TABLES in order; onUpgrade
 * drops every table named in them and calls onCreate again, so any version change discards all
 * stored rows.
 */
package com.alrovex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FlyWithUsSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fly_with_us.db";
    private static final int DATABASE_VERSION = 1;
    private final String[] TABLES = {
            "create table if not exists Recent_search_city_of_hotel_table (id integer primary key autoincrement, city_code string, city_name string, country_code string, country_name string )",
            "create table if not exists hts_recent_search_hotel_table (id integer primary key autoincrement, city_code string, city_name string, country_code string, country_name string, nationality_code string, nationality_name string, check_in_date string, check_out_date string, currency string, currency_name string, NoOfRoom string, PaxCount string, PaxDetails string )",
            "create table if not exists hts_profile_table (id integer primary key autoincrement, title string, first_name string, last_name string, email_id string, mobile_no string, address string, zip_code string, city string, country string, country_code string, user_id string, password string,  profile_image string,  dial_code string  )"};

    /**
     * Package-private, so only code in com.alrovex can build the helper.
     */
    FlyWithUsSQLiteHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The "if not exists" clause makes a repeated run leave existing tables untouched.
        for (String s : TABLES) {
            db.execSQL(s);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String s : TABLES) {
            // Index 5 holds only while each statement starts with those five words separated by
            // single spaces.
            db.execSQL("DROP TABLE IF EXISTS " + s.split(" ")[5]); // the table name: "create table if not exists NAME (..."
        }
        onCreate(db);
    }
}
