/*
 * Parses an XML SOAP booking-history reply into a list with one map per a:BookingDetail element.
 * fromJson converts the XML to JSON, in which a single child element becomes an object and
 * repeated ones become an array; parseJson handles both shapes, and parse appends one map for each
 * entry to bookingList.
 */
package com.alrovex.base.dto;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class BookingHistoryListResponse {

	private ArrayList<HashMap<String, String>> bookingList;
	
	public ArrayList<HashMap<String, String>> getBookingList() {
		return bookingList;
	}

	public BookingHistoryListResponse fromJson(String respString) {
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
		JSONArray jArray;
		try {
			jsonObject = new JSONObject(string);
			JSONObject jBookingDetailsObject = jsonObject
					.getJSONObject("s:Envelope").getJSONObject("s:Body")
					.getJSONObject("RequestXMLResponse")
					.getJSONObject("RequestXMLResult").getJSONObject("BookingDetails");

			// If a:BookingDetail is neither an object nor an array, bookingList stays null rather
			// than empty.
			JSONObject jDetailsObject = jBookingDetailsObject.optJSONObject("a:BookingDetail");
			if(jDetailsObject == null) {
				jArray = jBookingDetailsObject.optJSONArray("a:BookingDetail");
				if(jArray != null) {
					bookingList = new ArrayList<HashMap<String, String>>();
					for(int index = 0; index < jArray.length(); index++) {
						jDetailsObject = jArray.getJSONObject(index);
						parse(jDetailsObject);
					}
				}
			} else {
				bookingList = new ArrayList<HashMap<String, String>>();
				parse(jDetailsObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parse(JSONObject jDetailsObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		// PaxName prefers a non-empty LeadPaxName, then ClientName, then ""; for example,
		// LeadPaxName "" with ClientName present gives ClientName.
		if(jDetailsObject.has("a:LeadPaxName") && !jDetailsObject.optString("a:LeadPaxName").equals("")) {
			map.put("PaxName", jDetailsObject.optString("a:LeadPaxName"));
		} else if(jDetailsObject.has("a:ClientName")) {
			map.put("PaxName", jDetailsObject.optString("a:ClientName"));
		} else {
			map.put("PaxName", "");
		}
		map.put("GrossAmount", jDetailsObject.optString("a:GrossAmount"));
		map.put("ReservationRef", jDetailsObject.optString("a:ReservationRef"));
		map.put("ReservationId", jDetailsObject.optString("a:ReservationId"));
		map.put("ServiceType", jDetailsObject.optString("a:ServiceType"));
		map.put("ProductId", jDetailsObject.optString("a:ProductId"));
		map.put("BookingStatus", jDetailsObject.optString("a:BookingStatus"));
		map.put("ConfirmationNo", jDetailsObject.optString("a:ConfirmationNo", ""));
		// Relies on parseJson having created bookingList before the first call.
		bookingList.add(map);
	}

}
