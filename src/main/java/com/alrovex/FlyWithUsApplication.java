/*
 * Keeps the current hotel search and payment state in plain fields of the Application object, so
 * one screen can set a value and another can read it back while the process lives. onCreate
 * initializes the Facebook SDK, sets network and bitmap cache limits for androidquery callbacks,
 * then builds the SQLite helper; onLowMemory empties that bitmap cache. Nothing here is persisted:
 * getters return null, or 0 for the ints, until a setter runs, and all values are lost when the
 * process restarts.
 */
package com.alrovex;

import android.support.multidex.MultiDexApplication;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.FacebookSdk;
import com.alrovex.base.dto.CityListResponse;
import com.alrovex.hotel.models.CityListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FlyWithUsApplication extends MultiDexApplication {

    private CityListResponse cityResponse = null;

    private ArrayList<Integer> adultList = null;
    private ArrayList<Integer> childList = null;
    private ArrayList<HashMap<String, String>> childAgeList = null;

    private CityListItem cityListItem = null;

    private int roomCount;
    private int cityIndex;
    private String paymentStatus;
    private String paymentAuthCode;

    /**
     * Public and assigned only by createApplicationDatabase, so it stays null until onCreate has
     * run.
     */
    public FlyWithUsSQLiteHelper mDatabaseHelper;
    private ArrayList<CityListItem> recentSearchCityList = null;
    private HashMap<String,String> recentlySearchHotel;



    public FlyWithUsApplication() {
    }

    public CityListResponse getCityRespone() {
        return cityResponse;
    }

    public void setCityRespone(CityListResponse cityResponse) {
        this.cityResponse = cityResponse;
    }

    public int getCurrentCityIndex() {
        return cityIndex;
    }

    public void setCurrentCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    public void setAdultList(ArrayList<Integer> adultList){
        this.adultList=adultList;
    }
    /**
     * Setters and getters pass the same list reference without copying, so a caller that mutates a
     * returned list changes the shared state for every other reader.
     */
    public ArrayList<Integer> getAdultList(){
        return adultList;
    }

    public void setChildList(ArrayList<Integer> childList){
        this.childList=childList;
    }
    public ArrayList<Integer> getChildList() {
        return childList;
    }

    public void setChildAgeList(ArrayList<HashMap<String,String>> childAgeList){
        this.childAgeList=childAgeList;
    }
    public ArrayList<HashMap<String, String>> getChildAgeList() {
        return childAgeList;
    }

    public void setRoomCount(int roomCount){
        this.roomCount=roomCount;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setCityListItem(CityListItem cityListItem) {
        this.cityListItem=cityListItem;
    }

    public CityListItem getCityListItem(){
        return cityListItem;
    }

    public void setPaymentStatus(String paymentStatus){
        this.paymentStatus=paymentStatus;
    }

    public String getPaymentStatus(){
        return paymentStatus;
    }

    public void setPaymentAuthCode(String paymentAuthCode){
        this.paymentAuthCode=paymentAuthCode;
    }

    public String getPaymentAuthCode(){
        return paymentAuthCode;
    }

    public ArrayList<CityListItem> getRecentSearchCityList() {
        return recentSearchCityList;
    }

    public void setRecentSearchCityList(ArrayList<CityListItem> cityListItem) {
        this.recentSearchCityList=cityListItem;
    }

    public HashMap<String,String> getRecentHotelSearchDetail() {
        return recentlySearchHotel;
    }

    public void setRecentHotelSearchDetail(HashMap<String,String> recentlySearchHotel) {
        this.recentlySearchHotel=recentlySearchHotel;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());//facebook sdk initialization

        // At most 8 network requests run at once across all androidquery callbacks.
        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(20);
        BitmapAjaxCallback.setCacheLimit(40);
        // 400 * 400 = 160000 pixels: larger bitmaps are left out of the memory cache, while the
        // next line caps the whole cache at 2000000 pixels.
        BitmapAjaxCallback.setPixelLimit(400 * 400);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);

        // SQLiteOpenHelper's constructor does not open the file; the database is created on the
        // first getReadableDatabase or getWritableDatabase call.
        createApplicationDatabase();
    }
    public void createApplicationDatabase() {
        mDatabaseHelper = new FlyWithUsSQLiteHelper(getApplicationContext());
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapAjaxCallback.clearCache();
    }
}
