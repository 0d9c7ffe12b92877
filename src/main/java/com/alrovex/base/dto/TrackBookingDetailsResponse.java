/*
 * Extracts one booking from an XML SOAP tracking reply into a list holding a single map. fromJson
 * converts the XML to JSON, and parseJson walks s:Envelope down to BookingDetails and
 * a:BookingDetail, which must be a single object; if it is an array, getJSONObject throws and
 * bookingDetails stays unset.
 */
package com.alrovex.base.dto;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class TrackBookingDetailsResponse {

	private ArrayList<HashMap<String, String>> bookingDetails;
	
	public ArrayList<HashMap<String, String>> getBookingDetails() {
		return bookingDetails;
	}

	public TrackBookingDetailsResponse fromJson(String respString) {
		try {
			JSONObject xmlJSONObj = XML.toJSONObject(respString);
			String response = xmlJSONObj.toString();
			parseJson(response);
			
		} catch (JSONException je) {
			Log.e("JSON exception", je.getMessage());
			je.printStackTrace();
		}
		return this;
	}

	private void parseJson(String string) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			JSONObject jToursObject = jsonObject
					.getJSONObject("s:Envelope").getJSONObject("s:Body")
					.getJSONObject("RequestXMLResponse")
					.getJSONObject("RequestXMLResult");
			
			HashMap<String, String> map = null;
			
			JSONObject bookingModelObject = jToursObject
					.getJSONObject("BookingDetails");
			JSONObject bookingModelObj = bookingModelObject.getJSONObject("a:BookingDetail");
			// Every lookup after this uses optString, which does not throw, so once the list
			// exists it always receives the map.
			bookingDetails = new ArrayList<HashMap<String, String>>();
			
			map = new HashMap<String, String>();
			map.put("BookingDate", bookingModelObj.optString("a:BookingDate"));
			map.put("BookingStatus", bookingModelObj.optString("a:BookingStatus"));
			map.put("CheckInDate", bookingModelObj.optString("a:CheckInDate"));
			// Only Currency is checked for the nil form; a nil a:CityName or a:HotelName is copied
			// as the serialized object text.
			map.put("CityName", bookingModelObj.optString("a:CityName", ""));
			map.put("Duration", bookingModelObj.optString("a:Duration"));
			map.put("HotelName", bookingModelObj.optString("a:HotelName"));
			// a nil XML element arrives as an {"i:nil":true} object
			if (bookingModelObj.optString("a:Currency").equalsIgnoreCase("{\"i:nil\":true}")) {
				map.put("Currency", "");
			} else {
				map.put("Currency", bookingModelObj.optString("a:Currency"));
			}
			map.put("GrossAmount", bookingModelObj.optString("a:GrossAmount", ""));
			// Output keys are renamed here: ClientName holds a:LeadPaxName and ReferenceNo holds
			// a:ReservationRef.
			map.put("ClientName", bookingModelObj.optString("a:LeadPaxName", ""));
			map.put("ReferenceNo", bookingModelObj.optString("a:ReservationRef", ""));
			
			bookingDetails.add(map);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
