/*
 * Integer codes 0 to 15 identifying each kind of request the app makes, from city and hotel
 * lookups through booking, sign-in, profile and currency calls to the app-version check; every
 * value is distinct, so they can serve as switch labels.
 */
package com.alrovex;

public class EventType {

    public final static int FIND_CITY_LIST = 0;
    public final static int FIND_HOTEL_LIST = 1;
    public final static int FIND_HOTEL_DETAIL_LIST = 2;
    public final static int CANCELLATION_POLICY = 3;
    public final static int BOOK_HOTEL = 4;
    public final static int USER_SIGNIN = 5;
    public final static int USER_SIGNUP = 6;
    public final static int USER_BOOKING_HISTORY = 7;
    public final static int CANCEL_BOOKING = 8;
    public final static int GET_CURRENCY = 9;
    public final static int BOOKING_HISTORY_DETAILS = 10;
    public final static int USER_PROFILE_UPDATE = 11;
    public final static int TRACK_BOOKING_DETAILS = 12;
    public final static int CHECK_CASH_BOOKING = 13;
    public final static int APPLYING_CHARGES = 14;
    public final static int GET_APP_VERSION = 15;
}
