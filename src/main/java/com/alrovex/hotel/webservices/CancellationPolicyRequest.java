/*
 * Fetches a cancellation policy for one chosen hotel room over SOAP and hands the parsed result to
 * a Handler. The static builder turns booking, guest and hotel details into a JSON string. The
 * constructor stores that string with the SOAP method name. runRequest wraps the string as the
 * strXMLRequest property, sends it through ksoap2 and passes the reply text to sendResponse.
 * Outcomes reach the handler as messages: ERROR or EXCEPTION on failure, or END_REQUEST tagged
 * CANCELLATION_POLICY whose obj is the parsed response or null.
 */
package com.alrovex.hotel.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.hotel.dto.CancellationPolicyResponse;
import com.alrovex.hotel.dto.ReviewHotelDetailsResponse;
import com.alrovex.utils.GlobalUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CancellationPolicyRequest extends ThreadedRequest {
	private String methodName;
	private String requestString;
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope;
	private HttpTransportSE androidHttpTransport;

	public CancellationPolicyRequest(Context context, String methodName,
			Handler handler, String requestString) {
		super(context, handler);
		this.methodName = methodName;
		this.requestString = requestString;
	}

	/**
	 * Nests the payload as CancellationPolicy_RQ, then Hotel_Details, Hotel, Rooms and Room. Null
	 * guest, auth-code and amount strings become empty strings, and master and authentication must
	 * be JSON object text. The root is filled last, so if a JSONException is thrown the result is
	 * "{}".
	 */
	public static String createCancellationFeeRequestString(String pay_Amount,
			String authCodeString, String firstnameString,
			String lastnameString, String emailId, String phoneNumber,
			int roomIndex, String hotel_sindex, String master,
			String occupancyList, String authentication,
			ReviewHotelDetailsResponse hotelDetailsResponse, String payMode) {

		// Root
		JSONObject mainObject = new JSONObject();
		// CancellationPolicy_RQ
		JSONObject preBooking = new JSONObject();
		// Hotel_Details
		JSONObject roomWithHotelDetais = new JSONObject();
		// Hotel
		JSONObject hotel_details = new JSONObject();
		// Rooms
		JSONObject room = new JSONObject();
		// Room
		JSONObject hotel_room = new JSONObject();
		try {
			// Master * authentication
			preBooking.put("Master", new JSONObject(master));
			preBooking.put("Authentication", new JSONObject(authentication));
			if (firstnameString != null) {
				preBooking.put("FirstName", firstnameString);
			} else {
				preBooking.put("FirstName", "");
			}
			if (lastnameString != null) {
				preBooking.put("LastName", lastnameString);
			} else {
				preBooking.put("LastName", "");
			}
			if (emailId != null) {
				preBooking.put("Email", emailId);
			} else {
				preBooking.put("Email", "");
			}
			if (phoneNumber != null) {
				preBooking.put("Mobile_No", phoneNumber);
			} else {
				preBooking.put("Mobile_No", "");
			}
			if (authCodeString != null) {
				preBooking.put("AuthCode", authCodeString);
			} else {
				preBooking.put("AuthCode", "");
			}
			if (pay_Amount != null) {
				preBooking.put("PayAmount", pay_Amount);
			} else {
				preBooking.put("PayAmount", "");
			}
			// org.json drops a key whose value is null, so a null payMode leaves PayMode out
			// instead of sending an empty string.
			preBooking.put("PayMode", payMode);
			hotel_details.put("@HIndex", hotel_sindex);
			hotel_details.put("@HName",
					hotelDetailsResponse.getHotelWithRoom().get("@HName"));
			hotel_details.put("@HDes",
					hotelDetailsResponse.getHotelWithRoom().get("@HDes"));
			hotel_details.put("@Add",
					hotelDetailsResponse.getHotelWithRoom().get("@Add"));
			// Location comes from the separate hotel-detail map when that map is present;
			// otherwise it is sent empty.
			if (hotelDetailsResponse.getHotelDetail() != null) {
				hotel_details.put("@Location", hotelDetailsResponse
						.getHotelDetail().get("@Location"));
			} else {
				hotel_details.put("@Location", "");
			}
			if (hotelDetailsResponse.getHotelWithRoom() != null) {
				hotel_details.put("@Star_Rating", hotelDetailsResponse
						.getHotelWithRoom().get("@Star_Rating"));
				hotel_details.put("@Front_Image", hotelDetailsResponse
						.getHotelWithRoom().get("@Front_Image"));
				hotel_details.put("@Lattitude", hotelDetailsResponse
						.getHotelWithRoom().get("@Lattitude"));
				hotel_details.put("@Longitude", hotelDetailsResponse
						.getHotelWithRoom().get("@Longitude"));
				hotel_details.put("@Max_Price", hotelDetailsResponse
						.getHotelWithRoom().get("@Max_Price"));
				hotel_details.put("@Min_Price", hotelDetailsResponse
						.getHotelWithRoom().get("@Min_Price"));
			} else {
				hotel_details.put("@Star_Rating", "");
				hotel_details.put("@Front_Image", "");
				hotel_details.put("@Lattitude", "");
				hotel_details.put("@Longitude", "");
				hotel_details.put("@Max_Price", "");
				hotel_details.put("@Min_Price", "");
			}
			hotel_details.put("@TripAdvisor", "");
			hotel_details.put("@TripAdvisorURL", "");

			// roomIndex selects one entry of the room list, and each entry is a map read by
			// attribute key. The index must be within the list's bounds.
			hotel_room.put("@RIndex",
					((HashMap) hotelDetailsResponse.getRoomDetail().get(roomIndex))
							.get("@RIndex"));
			hotel_room.put("@RID",
					((HashMap) hotelDetailsResponse.getRoomDetail().get(roomIndex)).get("@RID"));
			hotel_room.put("@HID",
					((HashMap) hotelDetailsResponse.getRoomDetail().get(roomIndex)).get("@HID"));
			hotel_room.put("@Type",
					((HashMap) hotelDetailsResponse.getRoomDetail().get(roomIndex))
							.get("@Type"));
			hotel_room.put("@Meal_Des",
					((HashMap) hotelDetailsResponse.getRoomDetail().get(roomIndex))
							.get("@Meal_Des"));
			hotel_room.put("@AvlStatus", "");
			// The service field OfferDetails is filled from the map's @OfferDescription key.
			hotel_room
					.put("@OfferDetails",
							((HashMap) hotelDetailsResponse.getRoomDetail().get(roomIndex))
									.get("@OfferDescription"));
			hotel_room.put("@CancelPolicyDesc", "");
			hotel_room.put("@Refundable", "");
			hotel_room.put("@Comp_Price_Net", "");
			hotel_room.put("@Gross_Price",
					((HashMap) hotelDetailsResponse.getRoomDetail().get(roomIndex))
							.get("@Gross_Price"));
			hotel_room.put("@Agent_Price", "");

			room.put("Room", hotel_room);

			hotel_details.put("Rooms", room);
			// OccupancyList
			if (occupancyList != null) {
				// OccupancyList is sent only when given, and must then be JSON object text.
				hotel_details.put("OccupancyList", new JSONObject(occupancyList));
			}
			roomWithHotelDetais.put("Hotel", hotel_details);
			preBooking.put("Hotel_Details", roomWithHotelDetais);
			mainObject.put("CancellationPolicy_RQ", preBooking);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainObject.toString();
	}

	/**
	 * Builds a SOAP 1.2 envelope in .NET mode around request, so runRequest must create request
	 * first. The transport times out after 120 seconds, and with debug on it keeps copies of the
	 * request and response text.
	 */
	private void SetEnvelope() {
		try {
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(
					"https://services.example/e4thotelservice/service.asmx",
					120 * 1000);
			androidHttpTransport.debug = true;
		} catch (Exception e) {
			System.out.println("Soap Exception---->>>" + e.toString());
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		}
	}

	@Override
	protected void runRequest() {
		try {
			// The SOAP action and the request namespace are both the tempuri.org namespace, with
			// the method name given to the constructor added to form the action.
			String soapAction = "http://tempuri.org/" + methodName;
			request = new SoapObject("http://tempuri.org/", methodName);
			request.addProperty("strXMLRequest", requestString);
			SetEnvelope();
			try {
				androidHttpTransport.call(soapAction, envelope);
				// A SOAP fault reply is logged and reported as ERROR. Any exception from the call
				// itself is reported as EXCEPTION.
				if (envelope.bodyIn instanceof SoapFault) {
					String str = ((SoapFault) envelope.bodyIn).faultstring;
					Log.i("Web Response.......", str);
					getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
				} else {
					String response = envelope.getResponse().toString();
					sendResponse(response);
					Log.d("PolicyResponse", ">>" + response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
			}
		} catch (Exception e) {
			// Failures before the call are reported as ERROR.
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		}
	}

	/**
	 * An empty reply or the text anyType{} sends END_REQUEST with obj null, as does a reply
	 * carrying an Error object. A reply that is not valid JSON also ends with obj null, because
	 * what is set before parsing.
	 */
	private void sendResponse(String response) {
		Message m = new Message();
		m.arg1 = EventType.CANCELLATION_POLICY;
		if (!GlobalUtil.isNull(response) && !response.equals("anyType{}")) {
			m.what = ThreadedRequest.END_REQUEST;
			JSONObject responseObject;
			try {
				responseObject = new JSONObject(response);
				JSONObject errorMsg;
				errorMsg = responseObject.optJSONObject("Error");

				if (errorMsg == null) {
					CancellationPolicyResponse mResponse = new CancellationPolicyResponse();
					// fromJson returns the object to keep, so its result replaces the empty
					// instance.
					mResponse = mResponse.fromJson(response);
					m.obj = mResponse;
				} else {
					m.obj = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			m.what = ThreadedRequest.END_REQUEST;
			m.obj = null;
		}
		getHandler().sendMessage(m);
	}
}
