/*
 * Reads and writes app and user settings as strings in one private SharedPreferences file, each
 * value under its own key. Every method is static and fetches the preferences again from the
 * Context passed in, so no state is held here and the Context must not be null. Getters return
 * null for a key never written. Most setters save with commit(), which writes synchronously;
 * setCurrencyName, setUserLoginStatus, setLoginType and setPushRegistrationId use apply(), which
 * updates memory at once and writes to disk asynchronously.
 */
package com.alrovex;

import android.content.Context;

public class FlyWithUsSharedPreference {

	/**
	 * Name of the single private preferences file every method uses; changing it leaves all
	 * earlier values unreachable.
	 */
	private static final String PREF = "holidaytime.com";
	private static final String APP_LAUNCH_STATUS_KEY = "app_launch_status";
	private static final String DURATION_KEY = "duration";
	private static final String FINAL_CHECKINDATE_KEY = "finalCheckInDate";
	private static final String FINAL_CHECKOUTDATE_KEY = "finalCheckOutDate";
	private static final String AUTHENTICATION_KEY = "authentication";
	private static final String MASTER_KEY = "master";
	private static final String SELECTED_HOTEL_INDEX_KEY = "selectedHotelIndex";
	private static final String USER_EMAIL = "user_email";
	private static final String USER_CLIENT_ID = "client_id";
	private static final String USER_PROFILE_NAME = "user_profile_name";
	private static final String USER_IMAGE_STRING = "user_image_string";
	private static final String USER_MOBILE_NUMBER = "user_mobile_number";
	private static final String COUNTRY_NAME = "country_name";
	private static final String COUNTRY_CODE = "country_code";
	private static final String CURRENCY_CODE = "currency_code";
	private static final String CURRENCY_NAME = "currency_name";
	private static final String LANGUAGE = "language";
	private static final String LOGIN_STATUS = "login_status";
	private static final String LOGIN_TYPE = "login_type";
	private static final String PUSH_REG_ID = "push_reg_id";

	/**
	 * Passing null removes the key, after which getAppLaunchStatus returns null again, the same as
	 * when nothing was ever stored; this holds for every setter here.
	 */
	public static void setAppLaunchStatus(String status, Context context) {
		// commit() writes to disk before returning; its boolean result is ignored, so the caller
		// cannot tell whether the write succeeded.
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(APP_LAUNCH_STATUS_KEY, status).commit();
	}

	public static String getAppLaunchStatus(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(APP_LAUNCH_STATUS_KEY, null);
	}

	/**
	 * Dates are kept as the given strings with no format check, so writers and readers of check-in
	 * and check-out must agree on one format.
	 */
	public static void setFinalCheckIn(String date, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(FINAL_CHECKINDATE_KEY, date).commit();
	}

	public static String getFinalCheckIn(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(FINAL_CHECKINDATE_KEY, null);
	}

	public static void setFinalCheckOut(String date, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(FINAL_CHECKOUTDATE_KEY, date).commit();
	}

	public static String getFinalCheckOut(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(FINAL_CHECKOUTDATE_KEY, null);
	}

	/**
	 * Duration is stored as text; callers convert it to a number themselves.
	 */
	public static void setDuration(String duration, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(DURATION_KEY, duration).commit();
	}

	public static String getDuration(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(DURATION_KEY, null);
	}

	/**
	 * Authentication and master data are each stored as one opaque string, overwritten whole on
	 * every call.
	 */
	public static void setAppAuthentication(String data, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(AUTHENTICATION_KEY, data).commit();
	}

	public static String getAppAuthentication(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(AUTHENTICATION_KEY, null);
	}

	public static void setAppMaster(String data, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(MASTER_KEY, data).commit();
	}

	public static String getAppMaster(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(MASTER_KEY, null);
	}

	/**
	 * The selected hotel index is held as a string, not an int, so readers must parse it.
	 */
	public static void setHotelIndex(String data, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(SELECTED_HOTEL_INDEX_KEY, data).commit();
	}

	public static String getHotelIndex(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(SELECTED_HOTEL_INDEX_KEY, null);
	}

	/**
	 * Each user field below lives under its own key and is set independently, so clearing a
	 * signed-in user means clearing each key separately.
	 */
	public static void setUserProfileName(String name, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(USER_PROFILE_NAME, name).commit();
	}

	public static String getUserProfileName(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(USER_PROFILE_NAME, null);
	}

	public static void setUserEmailId(String emailId, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(USER_EMAIL, emailId).commit();
	}

	public static String getUserEmailId(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(USER_EMAIL, null);
	}

	public static void setUserClientId(String clientId, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(USER_CLIENT_ID, clientId).commit();
	}

	public static String getUserClientId(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(USER_CLIENT_ID, null);
	}

	/**
	 * The whole image string is held in this file, which SharedPreferences loads fully into memory
	 * on first access.
	 */
	public static void setUserProfileImageString(String imageString, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(USER_IMAGE_STRING, imageString).commit();
	}

	public static String getUserProfileImageString(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(USER_IMAGE_STRING, null);
	}

	public static void setUserMobileNumber(String number, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(USER_MOBILE_NUMBER, number).commit();
	}

	/**
	 * The mobile number is kept as a string, so leading zeros or a plus sign survive.
	 */
	public static String getUserMobileNumber(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(USER_MOBILE_NUMBER, null);
	}

	/**
	 * Country name and code are separate keys; setting one does not update the other.
	 */
	public static String getCountryName(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(COUNTRY_NAME, null);
	}

	public static void setCountryName(String countryName, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(COUNTRY_NAME, countryName).commit();
	}

	public static String getCountryCode(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(COUNTRY_CODE, null);
	}

	public static void setCountryCode(String countryCode, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(COUNTRY_CODE, countryCode).commit();
	}

	/**
	 * getCurrency and setCurrency use the CURRENCY_CODE key, separate from the currency name
	 * below.
	 */
	public static String getCurrency(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(CURRENCY_CODE, null);
	}

	public static void setCurrency(String currencyCode, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(CURRENCY_CODE, currencyCode).commit();
	}

	public static String getCurrencyName(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(CURRENCY_NAME, null);
	}

	/**
	 * Uses apply(): the new value is visible to getCurrencyName at once, while the disk write
	 * finishes in the background.
	 */
	public static void setCurrencyName(String currencyName, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(CURRENCY_NAME, currencyName).apply();
	}

	/**
	 * Language is read back exactly as written; no default applies when it is unset.
	 */
	public static String getLanguage(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(LANGUAGE, null);
	}

	public static void setLanguage(String language, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(LANGUAGE, language).commit();
	}

	/**
	 * Login status is a string, and null when it was never set.
	 */
	public static String getUserLoginStatus(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(LOGIN_STATUS, null);
	}

	/**
	 * Like the two setters after it, this uses apply() rather than commit().
	 */
	public static void setUserLoginStatus(String loginStatus, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(LOGIN_STATUS, loginStatus).apply();
	}

	public static void setLoginType(String loginType, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(LOGIN_TYPE, loginType).apply();
	}

	public static String getLoginType(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(LOGIN_TYPE, null);
	}

	/**
	 * The push registration id is stored as received; getPushRegistrationId returns null until the
	 * first call.
	 */
	public static void setPushRegistrationId(String registrationId, Context context) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(PUSH_REG_ID, registrationId).apply();
	}

	public static String getPushRegistrationId(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(PUSH_REG_ID, null);
	}
}
