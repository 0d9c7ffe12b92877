/*
 * Builds a hotel search request as JSON text, sends it to a SOAP web service and delivers the
 * parsed result list to an Android Handler. createFindHotelRequestString assembles the Hotel_RQ
 * payload from the city, dates, guest counts and filters, and the caller passes that text and the
 * night count to the constructor. runRequest puts the text in the XmlSearchRequest property, calls
 * SetEnvelope, performs the call and passes a non-fault reply to sendResponse. sendResponse saves
 * the raw reply to internal memory and builds a HotelResultResponse using the stored context and
 * night count.
 */
package com.alrovex.hotel.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.hotel.dto.HotelResultResponse;
import com.alrovex.hotel.models.CityListItem;
import com.alrovex.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HotelResultRequest extends ThreadedRequest
{
	
	private HttpTransportSE androidHttpTransport;

	private SoapObject request = null;
	
	private SoapSerializationEnvelope envelope;
	
	private Context mContext;
	
	private String methodName;

	private String hotelRequestString;

	/**
	 * The night count is forwarded, together with the context, to HotelResultResponse.fromJson.
	 */
	private int nights;
	
	
	public HotelResultRequest(Context ctx, String methodName, Handler handler, String hotelRequestString, int nights) {
		super(ctx, handler);

		this.methodName = methodName;
		this.hotelRequestString = hotelRequestString;
		this.mContext = ctx;
		this.nights = nights;

	}

	
	/**
	 * Returns Hotel_RQ with Master, Authentication, Filter and Rooms as JSON text. The list
	 * arguments are indexed by room, so adultCount, childCount and childAge each need an entry for
	 * every room from 0 to roomCount - 1. promoCode must not be null, because it is compared with
	 * equals. rootKey is filled last, so a JSONException returns "{}".
	 */
	public static String createFindHotelRequestString(CityListItem city, int roomCount, ArrayList<Integer> adultCount, ArrayList<Integer> childCount,
																			ArrayList<HashMap<String, String>> childAge, String checkinDate, String checkoutDate, String duration, 
																				String guid, String hotelName, String starCategory, String nationality, String nationalityCode, 
																				String currencyCode, String promoCode){
		
			
			
		JSONObject rootKey = new JSONObject();
		JSONObject baseKey = new JSONObject();//Hotel_RQ
		JSONObject subBaseKey = new JSONObject();
		JSONObject authKey = new JSONObject();
		JSONObject subKey1 = new JSONObject();
		JSONObject filterKey = new JSONObject();
		JSONObject roomsKey = new JSONObject();
		JSONObject roomKey;
		
		
		
		try {
			subBaseKey.put("@CityName", city.getCityName());
			subBaseKey.put("@CityCode", city.getCityCode());
			subBaseKey.put("@CountryName", city.getCountryName());
			subBaseKey.put("@CountryCode", city.getCountryCode());
			subBaseKey.put("@ChkInDate", checkinDate);
			subBaseKey.put("@ChkOutDate", checkoutDate);
			subBaseKey.put("@Duration", duration);
			subBaseKey.put("@IP_Address", GlobalUtil.getLocalIpAddress());
			// One currency code fills the company, agent and gross currency fields, and both
			// exchange rates are fixed at "1".
			subBaseKey.put("@Comp_Curr", currencyCode);
			subBaseKey.put("@Agent_Curr", currencyCode);
			subBaseKey.put("@Gross_Curr", currencyCode);
			subBaseKey.put("@Nationality", nationalityCode);
			subBaseKey.put("@NationalityName", nationality);
			subBaseKey.put("@RCountry", "");
			subBaseKey.put("@RCountryName", "");
			subBaseKey.put("@Agent_ROE", "1");
			subBaseKey.put("@Gross_ROE", "1");
			
			
			baseKey.put("Master", subBaseKey);
			
			
			//Add authentication subkeys here 
			authKey.put("GUID", guid);
			// Authentication combines the caller's guid with fixed company, channel, API and
			// sub-agent fields, all sent as strings, including "True" and "null".
			authKey.put("CompanyId", "HTS");
			authKey.put("Channel", "");
			authKey.put("SubChannel", "true");
			authKey.put("IsApiUser", "True");
			
			authKey.put("APIKey", "YOUR_API_KEY");
			authKey.put("APIMode", "LIVE");
			authKey.put("ServiceType", "Hotel");
			
			//Create a sub-key under authentication
			subKey1.put("Id","3564");
			subKey1.put("UserId","3162");
			subKey1.put("StaffId","3162");
			subKey1.put("BranchId", "null");
			subKey1.put("SaBranchId", "3185");
			
			authKey.put("SubAgent", subKey1);
			
			
			//add the authentication under a base key
			baseKey.put("Authentication", authKey);
			
			filterKey.put("@StarCategory", starCategory);
			filterKey.put("@HotelName", hotelName);
			// Only available hotels are requested, and the promo code is added only when
			// non-empty.
			filterKey.put("@AvailableOnly", "True");
			
			if(!promoCode.equals("")) filterKey.put("@PromoCode", promoCode);
			
			//Add filter under main key
			baseKey.put("Filter", filterKey);
			
			
			
			// Room counts from 1 to 4 produce a Room array with one object per room. Any other
			// count, 0 or 5 for example, falls back to a single Room object built from the first
			// adult count only.
			if(roomCount >=1 && roomCount <= 4) {
				
				JSONArray roomArray = new JSONArray();
				
				for (int i=0; i<roomCount; i++) {
					
					roomKey = new JSONObject();
					
					int adults = adultCount.get(i);
					int childs = childCount.get(i);
					
					// Counts are sent as strings, so 2 becomes "2".
					roomKey.put("Adult", adults+"");
					roomKey.put("ExtraBed", "NO");
					
					// Adult counts 1 to 4 map to Single, Double, Triple and Quard, and any other
					// count leaves RoomType out.
					if(adults==1) roomKey.put("RoomType", "Single");
					else if(adults==2) roomKey.put("RoomType", "Double");
					else if(adults==3) roomKey.put("RoomType", "Triple");
					else if(adults==4) roomKey.put("RoomType", "Quard");
					
					
					// At most two child ages are read from the room's map, under Child1SelectedAge
					// and Child2SelectedAge, so a third child's age is not sent. With two or more
					// children Child is an array of two objects, and with one child it is a single
					// object. For example, roomCount 2, adults [2, 1] and children [0, 1] give two
					// rooms, and only the second holds Children.Child, as one ChildAge object.
					if(childs >= 1){
						
						JSONObject childKey = new JSONObject();
						
						JSONArray childrenArray;
						JSONObject subChildKey1;
						JSONObject subChildKey2;
						
						
						if(childs >= 2){
							
							childrenArray = new JSONArray();
							subChildKey1 = new JSONObject();
							subChildKey2 = new JSONObject();
							
							subChildKey1.put("ChildAge", childAge.get(i).get("Child1SelectedAge"));
							childrenArray.put(subChildKey1);
							subChildKey2.put("ChildAge", childAge.get(i).get("Child2SelectedAge"));
							childrenArray.put(subChildKey2);
							
							
							childKey.put("Child", childrenArray);
							
							//Now add this children key to room object
							roomKey.put("Children", childKey);
							
						}else{
							
							subChildKey1 = new JSONObject();
							
							subChildKey1.put("ChildAge", childAge.get(i).get("Child1SelectedAge"));
							childKey.put("Child", subChildKey1);
							
							//Now add this children key to room object
							roomKey.put("Children", childKey);
						}
					}
					
					//set this the object inside the array
					roomArray.put(roomKey);
				}
				
				//Set the final array inside room key
				roomsKey.put("Room", roomArray);
				
			}else{
				
				// The fallback room carries no ExtraBed and no children.
				roomKey = new JSONObject();
				
				int adults = adultCount.get(0);
				roomKey.put("Adult", adults+"");
				
				if(adults==1) roomKey.put("RoomType", "Single");
				else if(adults==2) roomKey.put("RoomType", "Double");
				else if(adults==3) roomKey.put("RoomType", "Triple");
				else if(adults==4) roomKey.put("RoomType", "Quard");
				
				//set the single room object inside room key
				roomsKey.put("Room", roomKey);
				
			}
			
			//now set rooms key inside baseKey object
			baseKey.put("Rooms", roomsKey);
			
			rootKey.put("Hotel_RQ", baseKey);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		return rootKey.toString();
		
	}
	
	
	

	
	/**
	 * Builds a SOAP 1.2 envelope in .NET mode around the current request, with a timeout of 3 * 60
	 * * 1000 = 180000 ms (three minutes). On failure it only sends ERROR, with no server log.
	 */
	private void SetEnvelope() {

		try {
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(
					"https://hotel-service.example/service.asmx", 3 * 60 * 1000);
			androidHttpTransport.debug = true;

		} catch (Exception e) {

			System.out.println("Soap Exception---->>>"
					+ e.toString());

			
			
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);

		}

	}
	
	
	

	/**
	 * A SOAP fault sends ERROR, an exception during the call or inside sendResponse sends
	 * EXCEPTION, and an exception while building the request sends ERROR.
	 */
	@Override
	protected void runRequest() {
		

		try {		
			
			final String SOAP_ACTION = "http://tempuri.org/" + methodName;

			
			request = new SoapObject("http://tempuri.org/", methodName);
			
			// The whole JSON text goes out as one string property.
			request.addProperty("XmlSearchRequest", hotelRequestString);
			
			
			SetEnvelope();
			
			

			try {

				androidHttpTransport.call(SOAP_ACTION, envelope);

				if (envelope.bodyIn instanceof SoapFault) {
					String str = ((SoapFault) envelope.bodyIn).faultstring;

					
					Log.i("Web Response.......", str);
					
					
					getHandler().sendEmptyMessage(ThreadedRequest.ERROR);

				} else {

					sendResponse(envelope.getResponse().toString());
				}
			} catch (Exception e) {
				
				e.printStackTrace();
				getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);

			}
			

		} catch (Exception e) {
			
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);

		}
	}
	
	
	/**
	 * Every outcome uses what END_REQUEST and arg1 FIND_HOTEL_LIST. obj holds the parsed
	 * HotelResultResponse, or null for a null or "anyType{}" reply. The file save runs before
	 * these checks, so it receives the raw text even when the reply is then treated as empty.
	 */
	private void sendResponse(String response){
    	
		// store search response into a file 
		GlobalUtil.writeResponseToInternalMemory(response, "pk_hotel_search_response", mContext);
		
		Message msg = new Message();
		msg.arg1 = EventType.FIND_HOTEL_LIST;
		
		
		// Check if the response is null or not
		if (GlobalUtil.isNull(response)) {
			msg.what = ThreadedRequest.END_REQUEST;
			msg.obj = null;
		} else if(response.equals("anyType{}")){
			// the response is anyType{}, which means that the data is not available
			msg.what = ThreadedRequest.END_REQUEST;
			msg.obj = null;
		} else {
			
			msg.what = ThreadedRequest.END_REQUEST;
			HotelResultResponse baseDTO = new HotelResultResponse();
			// fromJson's return value replaces the new instance, and no Error check is made here.
			// Any exception thrown while parsing ends in runRequest's EXCEPTION branch.
			baseDTO = baseDTO.fromJson(response, mContext, nights);
			msg.obj = baseDTO;
		}
		
		// Now send the response to Handler
		getHandler().sendMessage(msg);
		
	}
	
}
