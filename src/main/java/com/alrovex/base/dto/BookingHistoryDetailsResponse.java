/*
 * Turns an XML SOAP reply for one booking into a list holding a single map. fromJson converts the
 * XML with org.json's XML class, and parseJson re-parses the result and walks s:Envelope, s:Body,
 * RequestXMLResponse and RequestXMLResult. serviceType chooses between hotel ("HTL") and transfer
 * ("TRF") fields, and after either branch, or neither, the reservation reference and product id
 * are added. Any JSONException is caught and printed, leaving bookingDetails unset for that call.
 */
package com.alrovex.base.dto;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class BookingHistoryDetailsResponse {

	private ArrayList<HashMap<String, String>> bookingDetails;
	/**
	 * Set by fromJson before parseJson reads it; a null value throws NullPointerException at the
	 * equalsIgnoreCase check.
	 */
	private String serviceType;
	
	public ArrayList<HashMap<String, String>> getBookingDetails() {
		return bookingDetails;
	}

	public BookingHistoryDetailsResponse fromJson(String respString, String serviceName) {
		
		this.serviceType = serviceName;
		
		try {
			// XML.toJSONObject keeps namespace prefixes as part of the key names, which is why
			// every lookup below includes "s:" or "a:".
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
			// One map collects fields from the selected service branch and then the reservation
			// and item fields, so the list always ends up holding at most one entry.
			HashMap<String, String> map = new HashMap<String, String>();
			
			if(serviceType.equalsIgnoreCase("HTL")) {
				JSONObject hotelsObject = jToursObject
						.getJSONObject("Hotels");
				// getJSONObject throws if a:Hotel arrives as an array, meaning several hotel
				// elements, and the whole parse is then abandoned.
				JSONObject hotelObj = hotelsObject.getJSONObject("a:Hotel");
				
				map.put("BookingDate", hotelObj.optString("a:BookingDate"));
				map.put("BookingStatus", hotelObj.optString("a:BookingStatus"));
				map.put("CheckInDate", hotelObj.optString("a:CheckInDate"));
				// The has/else pairs make sure each key is always present in the map; a missing
				// a:CityName, for example, gives "".
				if(hotelObj.has("a:CityName")) {
					map.put("CityName", hotelObj.optString("a:CityName", ""));
				} else {
					map.put("CityName", "");
				}
				if(hotelObj.has("a:CountryName")) {
					map.put("CountryName", hotelObj.optString("a:CountryName", ""));
				} else {
					map.put("CountryName", "");
				}
				map.put("Duration", hotelObj.optString("a:Duration"));
				map.put("HotelName", hotelObj.optString("a:HotelName"));
				if(hotelObj.has("a:Address")) {
					map.put("Address", hotelObj.optString("a:Address", ""));
				} else {
					map.put("Address", "");
				}
				map.put("GrossAmount", hotelObj.optString("a:tranGross", ""));
				map.put("GrossRoe", hotelObj.optString("a:TransCurrROE", ""));
				map.put("GrossCurrency", hotelObj.optString("a:TransCurr", ""));
				// Without a:IsCashBooking, both payment keys become "false"; with it,
				// PaymentStatus comes from a:IsCashConfirmed and falls back to "" if that element
				// is missing.
				if(hotelObj.has("a:IsCashBooking")) {
					map.put("PaymentType", hotelObj.optString("a:IsCashBooking", ""));
					map.put("PaymentStatus", hotelObj.optString("a:IsCashConfirmed", ""));
				} else {
					map.put("PaymentType", "false");
					map.put("PaymentStatus", "false");
				}
				if(hotelObj.has("a:MealDesc")) {
					map.put("MealType", hotelObj.optString("a:MealDesc", ""));
				} else {
					map.put("MealType", "");
				}
				if(hotelObj.has("a:RoomCategory")) {
					map.put("RoomCategory", hotelObj.optString("a:RoomCategory", ""));
				} else {
					map.put("RoomCategory", "");
				}
				map.put("RoomType", hotelObj.optString("a:RoomType", ""));
				if(hotelObj.has("a:ConfirmationNo")) {
					map.put("ConfirmationNo", hotelObj.optString("a:ConfirmationNo", ""));
				} else {
					map.put("ConfirmationNo", "");
				}
				if(hotelObj.has("a:AdultCount")) {
					map.put("AdultCount", hotelObj.optString("a:AdultCount", ""));	
				} else {
					// Counts default to "0", not "", so code that reads them as numbers still gets
					// a number when the element is absent; a present value of 2 becomes "2"
					// through optString.
					map.put("AdultCount", "0");
				}
				if(hotelObj.has("a:ChildCount")) {
					map.put("ChildCount", hotelObj.optString("a:ChildCount", ""));	
				} else {
					map.put("ChildCount", "0");
				}
				
			} else if(serviceType.equalsIgnoreCase("TRF")) {
				// Same layout as the hotel branch but with TransferName and without address, meal
				// and room fields.
				JSONObject transfersObject = jToursObject
						.getJSONObject("Transfers");
				JSONObject transferObj = transfersObject.getJSONObject("a:Transfer");
				
				map.put("BookingDate", transferObj.optString("a:BookingDate"));
				map.put("BookingStatus", transferObj.optString("a:BookingStatus"));
				map.put("CheckInDate", transferObj.optString("a:CheckInDate"));
				if(transferObj.has("a:CityName")) {
					map.put("CityName", transferObj.optString("a:CityName", ""));
				} else {
					map.put("CityName", "");
				}
				if(transferObj.has("a:CountryName")) {
					map.put("CountryName", transferObj.optString("a:CountryName", ""));
				} else {
					map.put("CountryName", "");
				}
				map.put("Duration", transferObj.optString("a:Duration"));
				map.put("TransferName", transferObj.optString("a:TransferName"));
				map.put("GrossAmount", transferObj.optString("a:tranGross", ""));
				map.put("GrossRoe", transferObj.optString("a:TransCurrROE", ""));
				map.put("GrossCurrency", transferObj.optString("a:TransCurr", ""));
				if(transferObj.has("a:IsCashBooking")) {
					map.put("PaymentType", transferObj.optString("a:IsCashBooking", ""));
					map.put("PaymentStatus", transferObj.optString("a:IsCashConfirmed", ""));
				} else {
					map.put("PaymentType", "false");
					map.put("PaymentStatus", "false");
				}
				if(transferObj.has("a:ConfirmationNo")) {
					map.put("ConfirmationNo", transferObj.optString("a:ConfirmationNo", ""));
				} else {
					map.put("ConfirmationNo", "");
				}
				if(transferObj.has("a:AdultCount")) {
					map.put("AdultCount", transferObj.optString("a:AdultCount", ""));	
				} else {
					map.put("AdultCount", "0");
				}
				if(transferObj.has("a:ChildCount")) {
					map.put("ChildCount", transferObj.optString("a:ChildCount", ""));	
				} else {
					map.put("ChildCount", "0");
				}
			}
			
			
			// ReservationMasters must exist or the parse fails and the service fields gathered
			// above are dropped; a single a:ReservationMaster arrives as an object and repeated
			// ones as an array, in which case only the first is used.
			JSONObject jReservationObject = jToursObject.getJSONObject("ReservationMasters");
			JSONObject jReservationObj = jReservationObject.optJSONObject("a:ReservationMaster");
			if (jReservationObj == null) {
				jReservationObj = jReservationObject.getJSONArray("a:ReservationMaster").getJSONObject(0);
			}
			map.put("ReservationRef", jReservationObj.optString("a:ReservationRef"));
			map.put("ReservationId", jReservationObj.optString("a:ReservationId"));
			

			// a:Item follows the same single-object-or-array rule, again taking only the first
			// entry of an array.
			JSONObject jItemObject = jToursObject.getJSONObject("Items");
			JSONObject jItemObj = jItemObject.optJSONObject("a:Item");
			if (jItemObj == null) {
				jItemObj = jItemObject.getJSONArray("a:Item").getJSONObject(0);
			}
			map.put("ProductId", jItemObj.optString("a:ProductId"));
			
			// The list is created only after every lookup has succeeded, so a failure anywhere
			// above leaves bookingDetails without this map.
			bookingDetails = new ArrayList<HashMap<String, String>>();
			bookingDetails.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
