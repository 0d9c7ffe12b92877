/*
 * Builds a hotel booking payload as JSON text, sends it to a SOAP web service and reports the
 * outcome to an Android Handler. A caller first produces the payload with the static
 * createBookingRequestString and passes it to the constructor. runRequest then wraps the payload
 * as the only SOAP property, calls SetEnvelope to create the envelope and transport, makes the
 * call, and hands a non-fault reply to sendResponse. sendResponse parses the reply into a
 * HotelBookingResponse carried in the message's obj, or leaves obj null. Failures at the build,
 * call and reply stages send the request text to a server-side log through
 * callWebServiceToWriteLog.
 */
package com.alrovex.hotel.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.hotel.asynctask.WriteLogOnServerTask;
import com.alrovex.hotel.dto.HotelBookingResponse;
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

public class HotelBookingRequest extends ThreadedRequest
{

	
	/**
	 * Created anew by SetEnvelope on each run, after request has been built.
	 */
	private HttpTransportSE androidHttpTransport;

	/**
	 * Stays null until runRequest builds it, and SetEnvelope reads it, so it must be assigned
	 * first.
	 */
	private SoapObject request = null;

	private SoapSerializationEnvelope envelope;

	private String methodName;

	/**
	 * JSON text from createBookingRequestString; it is sent as the strBookingRequest property and
	 * is also the content of each server-side log entry.
	 */
	private String requestString;

	
	
	public HotelBookingRequest(Context ctx, String methodName, Handler handler, String requestString) {
		super(ctx, handler);

		this.methodName = methodName;
		this.requestString = requestString; 
	}

	
		
	/**
	 * Returns the whole request as one JSON string, nested as Hotel_Booking_RQ, then
	 * Hotel_Details, Hotel, Rooms and Room. sessionId, guid and occupancyInfos must themselves be
	 * JSON object text, because they are parsed and embedded as objects. currentPosition selects
	 * the room entry from reviewHotelDetailResponse.getRoomDetail(). baseKey only receives its
	 * content at the last step, so any JSONException, for example a sessionId that is not JSON,
	 * makes the method return "{}".
	 */
	public static String createBookingRequestString(String totalPayableAmount, String authCode, String firstName, String lastName, String emailId,
												String phoneNumber, int currentPosition, String hotelIndex, String sessionId, String occupancyInfos, String guid,
												ReviewHotelDetailsResponse reviewHotelDetailResponse, String paymentMode, String promoCode){
		
		JSONObject baseKey = new JSONObject();//Hotel_Booking_RQ
		JSONObject subBaseKey = new JSONObject();
		JSONObject hotelDetailsKey = new JSONObject();
		JSONObject hotelKey = new JSONObject();
		JSONObject roomsKey = new JSONObject();
		JSONObject roomKey = new JSONObject();
		
		
		try {
			subBaseKey.put("Master", new JSONObject(sessionId));
			
			subBaseKey.put("Authentication", new JSONObject(guid));
			
			// Null contact and auth values are sent as empty strings, so these keys are always
			// present.
			if(firstName != null) subBaseKey.put("FirstName", firstName);
			else subBaseKey.put("FirstName", "");
			
			if(lastName != null) subBaseKey.put("LastName", lastName);
			else subBaseKey.put("LastName", "");
			
			if(emailId != null) subBaseKey.put("Email", emailId);
			else subBaseKey.put("Email", "");
			
			if(phoneNumber != null) subBaseKey.put("Mobile_No", phoneNumber);
			else subBaseKey.put("Mobile_No", "");
			
			if(authCode != null) subBaseKey.put("AuthCode", authCode);
			else subBaseKey.put("AuthCode", "");
			
			
			
			// The promo pair appears only for a non-null, non-empty code, and PromoCodeApplied is
			// the string "true", not a boolean.
			if(promoCode != null && !promoCode.equals("")) {
				subBaseKey.put("PromoCode", promoCode);
				subBaseKey.put("PromoCodeApplied", "true");
			}
			
			if(totalPayableAmount != null) subBaseKey.put("PayAmount", totalPayableAmount);
			else subBaseKey.put("PayAmount", "");
				
			
			// Android's JSONObject removes a key when it is given a null value, so a null
			// paymentMode leaves PayMode out of the request.
			subBaseKey.put("PayMode", paymentMode);
			
			
			// The hotel fields copy values from the review response maps under the same keys.
			hotelKey.put("@HIndex", hotelIndex);
			hotelKey.put("@HName", reviewHotelDetailResponse.getHotelWithRoom().get("@HName"));
			hotelKey.put("@HDes", reviewHotelDetailResponse.getHotelWithRoom().get("@HDes"));
			hotelKey.put("@Add", reviewHotelDetailResponse.getHotelWithRoom().get("@Add"));
			
			
			
			// Location comes from the hotel detail map when that map exists, and is an empty
			// string otherwise.
			if(reviewHotelDetailResponse.getHotelDetail() != null) {
				hotelKey.put("@Location", reviewHotelDetailResponse.getHotelDetail().get("@Location"));
			} else {
				hotelKey.put("@Location", "");
			}
			
			
			if(reviewHotelDetailResponse.getHotelWithRoom() != null) {
				
				hotelKey.put("@Star_Rating", reviewHotelDetailResponse.getHotelWithRoom().get("@Star_Rating"));
				hotelKey.put("@Front_Image", reviewHotelDetailResponse.getHotelWithRoom().get("@Front_Image"));
				hotelKey.put("@Lattitude", reviewHotelDetailResponse.getHotelWithRoom().get("@Lattitude"));
				hotelKey.put("@Longitude", reviewHotelDetailResponse.getHotelWithRoom().get("@Longitude"));
				hotelKey.put("@Max_Price", reviewHotelDetailResponse.getHotelWithRoom().get("@Max_Price"));
				hotelKey.put("@Min_Price", reviewHotelDetailResponse.getHotelWithRoom().get("@Min_Price"));
				
			} else {
				hotelKey.put("@Star_Rating", "");
				hotelKey.put("@Front_Image", "");
				hotelKey.put("@Lattitude", "");
				hotelKey.put("@Longitude", "");
				hotelKey.put("@Max_Price", "");
				hotelKey.put("@Min_Price", "");
			}
			
			// The TripAdvisor fields, along with several room fields below, are always sent empty.
			hotelKey.put("@TripAdvisor", "");
			hotelKey.put("@TripAdvisorURL", "");
			
			// Each room value is read from the currentPosition-th map of the room detail list; for
			// example, currentPosition 0 takes the first map.
			roomKey.put("@RIndex", ((HashMap) reviewHotelDetailResponse.getRoomDetail().get(currentPosition)).get("@RIndex"));
			roomKey.put("@RID", ((HashMap) reviewHotelDetailResponse.getRoomDetail().get(currentPosition)).get("@RID"));
			roomKey.put("@HID", ((HashMap) reviewHotelDetailResponse.getRoomDetail().get(currentPosition)).get("@HID"));
			roomKey.put("@Type", ((HashMap) reviewHotelDetailResponse.getRoomDetail().get(currentPosition)).get("@Type"));
			roomKey.put("@Meal_Des", ((HashMap) reviewHotelDetailResponse.getRoomDetail().get(currentPosition)).get("@Meal_Des"));
			roomKey.put("@AvlStatus", "");
			// The offer text is read from @OfferDescription but sent under @OfferDetails.
			roomKey.put("@OfferDetails", ((HashMap) reviewHotelDetailResponse.getRoomDetail().get(currentPosition)).get("@OfferDescription"));
			roomKey.put("@CancelPolicyDesc", "");
			roomKey.put("@Refundable", "");
			roomKey.put("@Comp_Price_Net", "");
			roomKey.put("@Gross_Price", ((HashMap) reviewHotelDetailResponse.getRoomDetail().get(currentPosition)).get("@Gross_Price"));
			roomKey.put("@Agent_Price", "");
			
			// Room holds a single object here, not an array.
			roomsKey.put("Room", roomKey);
			
			hotelKey.put("Rooms", roomsKey);
			
			
			// The occupancy list is optional, and the key is omitted when it is null.
			if(occupancyInfos != null) {
				hotelKey.put("OccupancyList", new JSONObject(occupancyInfos));
			}
			
			
			hotelDetailsKey.put("Hotel", hotelKey);
			
			subBaseKey.put("Hotel_Details", hotelDetailsKey);
			
			baseKey.put("Hotel_Booking_RQ", subBaseKey);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return baseKey.toString();
		
	}
	
        /**
         * Builds a SOAP 1.2 envelope in .NET mode around the current request, and a transport with
         * a timeout of 120 * 1000 = 120000 ms (two minutes). On failure it logs the request and
         * sends ERROR.
         */
        private void SetEnvelope() {

                try {
                        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);
                        androidHttpTransport = new HttpTransportSE("https://hotel-service.example/service.asmx", 120 * 1000);
                        androidHttpTransport.debug = true;

                } catch (Exception e) {

                        System.out.println("Soap Exception---->>>" + e.toString());

                        callWebServiceToWriteLog(requestString, "hotel_booking_request");
                        getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
                }
        }

        /**
         * Failures map to three outcomes, and each first writes the request to the server log: a
         * SOAP fault reply sends ERROR, an exception during the call or while handling the reply
         * sends EXCEPTION, and an exception while building the request sends ERROR.
         */
        @Override
        protected void runRequest() {

                try {
                        // The SOAP action is the fixed namespace followed by methodName, the same
                        // name used for the operation below.
                        final String SOAP_ACTION = "http://tempuri.org/" + methodName;
                        request = new SoapObject("http://tempuri.org/", methodName);

                        request.addProperty("strBookingRequest", requestString);

                        SetEnvelope();

                        try {

                                androidHttpTransport.call(SOAP_ACTION, envelope);

                                // A fault body arrives from a completed call, so it is checked
                                // before getResponse is read.
                                if (envelope.bodyIn instanceof SoapFault) {
                                        String str = ((SoapFault) envelope.bodyIn).faultstring;

                                        Log.i("Web Response.......", str);
                                        callWebServiceToWriteLog(requestString, "hotel_booking_request");
                                        getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
                                } else {
                                        sendResponse(envelope.getResponse().toString());
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                                callWebServiceToWriteLog(requestString, "hotel_booking_request");
                                getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
                        }

                } catch (Exception e) {
                        callWebServiceToWriteLog(requestString, "hotel_booking_request");
                        getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
                }

        }

        
        /**
         * Every outcome is sent with what END_REQUEST and arg1 BOOK_HOTEL, so receivers tell
         * success from failure by obj, which holds a HotelBookingResponse or null.
         */
        private void sendResponse(String response){
        	
        	
        	
			Message msg = new Message();
			msg.arg1 = EventType.BOOK_HOTEL;
			
			// A null response or the literal "anyType{}" yields obj null without any parsing.
			if (GlobalUtil.isNull(response) || response.equals("anyType{}")) {
				msg.what = ThreadedRequest.END_REQUEST;
				msg.obj = null;
			} else {

				msg.what = ThreadedRequest.END_REQUEST;
				try {
					JSONObject json = new JSONObject(response);
					// A reply carrying a top-level Error object is treated as a failure: obj is
					// null and no DTO is built.
					JSONObject errorJSON = json.optJSONObject("Error");

					if (errorJSON == null) {
						HotelBookingResponse baseDTO = new HotelBookingResponse();
						baseDTO = baseDTO.fromJson(response);

						msg.obj = baseDTO;

					} else {
						msg.obj = null;
					}

				} catch (JSONException e) {
					
					// If the reply is not JSON, obj keeps its default null, so this log entry is
					// followed by a second one from the check after sending.
					callWebServiceToWriteLog(requestString+"............."+response, "hotel_booking_response");
					e.printStackTrace();
				}

			}
			
			getHandler().sendMessage(msg);
			
			
			// Every null outcome, error replies included, logs the request and reply joined by a
			// dotted separator under hotel_booking_response.
			if(msg.obj == null) {
				callWebServiceToWriteLog(requestString+"............."+response, "hotel_booking_response");
			}
		}
		
		/**
		 * Wraps the text in a JSON object with fixed folder, source and company code fields plus
		 * the given file name, and passes it as a string to WriteLogOnServerTask.execute. A
		 * JSONException here is only printed, so this method sends nothing to the handler.
		 */
		private static void callWebServiceToWriteLog(String requestResponseString, String fileName){
			
			try{
			
				JSONObject postJson = new JSONObject();
				
				postJson.put("FolderName", "HotelBookingDetails");
				postJson.put("FileName", fileName);
				postJson.put("AppSource", "Android");
				postJson.put("CompCode", "HTS");
				postJson.put("Content", requestResponseString);
				
				// the content holds booking and authentication data, so only the file name is logged
				Log.e("Write_Log_Request", ">>"+fileName);
				
				WriteLogOnServerTask task = new WriteLogOnServerTask();
				task.execute(postJson.toString() );
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			
		}
	
	
}
