/*
 * Copies booking confirmation fields from a Booking_Response JSON into one string map. It reads
 * hotel identifiers, name, status and references from the Hotel object, then city and country from
 * the Master object. The map is null only when the text is not valid JSON.
 */
package com.alrovex.hotel.dto;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelBookingResponse implements Serializable {
    private HashMap<String, String> map;

    public HashMap<String, String> getBookingResponseMap() {
        return map;
    }

    public HotelBookingResponse fromJson(String response) {

        JSONObject jsonObject = null;
        try {
            // parse the JSON and return this HotelBookingResponse object
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return this;
        }
        // The map is created before any key is read. A missing key stops the filling at that
        // point, and the getter returns the entries put before it, possibly none.
        this.map = new HashMap<String, String>();
        try {

            jsonObject = jsonObject.getJSONObject("Booking_Response");
            // parse the Hotel object inside Booking_Response
            JSONObject hotelObject = jsonObject.getJSONObject("Hotel");

            // Keys keep the response's own attribute names, so callers read them back with the
            // same "@..." strings.
            this.map.put("@ComHID", hotelObject.getString("@ComHID"));
            this.map.put("@HName", hotelObject.getString("@HName"));
            this.map.put("@Our_Booking_Ref",
                    hotelObject.getString("@Our_Booking_Ref"));
            this.map.put("@Booking_ID",
                    hotelObject.getString("@Booking_ID"));
            this.map.put("@Status", hotelObject.getString("@Status"));
            this.map.put("@SupplierRef", hotelObject.getString("@SupplierRef"));
            this.map.put("@ReservationRef",
                    hotelObject.getString("@ReservationRef"));

            // parse the Master object inside Booking_Response
            JSONObject masterObject = jsonObject.getJSONObject("Master");

            this.map.put("@CityName", masterObject.getString("@CityName"));
            this.map.put("@CountryName", masterObject.getString("@CountryName"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
