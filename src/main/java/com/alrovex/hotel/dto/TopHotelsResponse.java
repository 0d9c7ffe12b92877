/*
 * Turns a DestinationList JSON response into a list of per-hotel string maps, each storing six
 * source attributes under new key names. fromJson creates the list and calls parse once per List
 * element. parse appends to the shared hotelList, so it can only run after fromJson has created
 * that list.
 */
package com.alrovex.hotel.dto;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopHotelsResponse {
    private ArrayList<HashMap<String, String>> hotelList;

    public ArrayList<HashMap<String, String>> getHotelList() {
        return hotelList;
    }

    /**
     * Always returns this. For invalid JSON, or a DestinationList or List that is missing or of
     * another shape, hotelList is not rebuilt and keeps its earlier value, which is null on a fresh
     * instance.
     */
    public TopHotelsResponse fromJson(String json) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj != null) {
            try {
                // DestinationList must be an object holding a List array. Only then is hotelList
                // replaced with a new list for parse to fill.
                JSONArray jsonArrayList = jsonObj.getJSONObject("DestinationList").getJSONArray("List");
                hotelList = new ArrayList<>();
                // A non-object element throws out of this loop, so the hotels after it are dropped
                // while earlier ones stay in the list.
                for (int i = 0; i < jsonArrayList.length(); i++)
                    parse(jsonArrayList.getJSONObject(i));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    private void parse(JSONObject object) {
        try {
            HashMap<String, String> hotels = new HashMap<>();
            // All six attributes are required. If any is missing, that hotel is left out, so the
            // list can be shorter than List.
            hotels.put("@HotelName", object.getString("@HName"));
            hotels.put("@Rating", object.getString("@Star_Rating"));
            hotels.put("@Currency", object.getString("@Gross_Curr"));
            hotels.put("@Price", object.getString("@Min_Price"));
            hotels.put("@Offer_Price", object.getString("@Offer_Price"));
            hotels.put("@Image", object.getString("@Front_Image"));
            hotelList.add(hotels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
