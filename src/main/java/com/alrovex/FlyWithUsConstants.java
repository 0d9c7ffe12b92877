/*
 * Fixed values shared across the app: two service endpoints, company code, mode and currency
 * values, permission request codes, and @-prefixed key strings for city, country, hotel and
 * booking fields. Every URL alias in the last group equals BACK_OFFICE_URL, so editing that one
 * constant moves sign-in, sign-up, history, cash-booking, booking-history and currency calls
 * together.
 */
package com.alrovex;

public class FlyWithUsConstants {

    /************** hotel SERVER URL *****************/
    public final static String HOTEL_SERVICE_URL = "https://services.example/e4thotelservice/service.asmx";

    /************** COMMON SERVER URL*****************/
    private static final String BACK_OFFICE_URL = "https://services.example/e4tservices/E4TSrv.svc";


    /************** COMPANY CONSTANTS *****************/
    public final static String COMPANY_CODE = "HTS";
    public final static String HOTEL_API_KEY = "YOUR_HOTEL_API_KEY";
    public final static String HOTEL_API_MODE = "LIVE";
    public final static String COMPANY_CURRENCY = "PKR";
    /**
     * Request codes 112 and 123 only need to differ from each other and from any other codes the
     * same activity checks in its permission result callback.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;


    /************** HOTEL CONSTANTS *****************/
    public static final String CITY_CODE = "@CityCode";
    public static final String CITY_NAME = "@CityName";
    public static final String COUNTRY_NAME = "@CountryName";
    public static final String COUNTRY_CODE = "@CountryCode";
    public static final String HOTEL_INDEX = "@HIndex";
    public static final String HOTEL_NAME = "@HName";
    public static final String HOTEL_DESCRIPTION = "@HDes";
    public static final String HOTEL_ADDRESS = "@Add";
    public static final String HOTEL_LONGITUDE = "@Longitude";
    /**
     * The key is spelled Lattitude, so lookups must use this constant rather than retyping the
     * word.
     */
    public static final String HOTEL_LATITUDE = "@Lattitude";
    public static final String HOTEL_STAR_RATING = "@Star_Rating";
    public static final String HOTEL_MIN_PRICE = "@Min_Price";
    public static final String HOTEL_MAX_PRICE = "@Max_Price";
    public static final String HOTEL_IMAGE = "@Front_Image";

    /**********************BOOKING CONSTANT *******************/
    public static final String TYPE = "@Type";



    /************** URL LinkS *****************/
    public final static String SIGNIN_URL = BACK_OFFICE_URL;
    public final static String SIGNUP_URL = BACK_OFFICE_URL;
    public final static String HISTORY_AND_DETAIL_URL = BACK_OFFICE_URL;
    public final static String CHECK_CASH_BOOKING_URL = BACK_OFFICE_URL;
    public final static String BOOKING_HISTORY_URL = BACK_OFFICE_URL;
    public final static String FIND_CURRENCY_URL = BACK_OFFICE_URL;


    public static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNT = 123;

}
