/*
 * Requests the full details of one hotel from a SOAP web service and delivers them to an Android
 * Handler. createHotelDetailRequestString builds the Hotel_Feature_RQ JSON text. The constructor
 * also takes discount settings and a night count, which are only stored and then passed to
 * ReviewHotelDetailsResponse.fromJson when a reply arrives. runRequest sends the text using the
 * envelope and transport from SetEnvelope, and sendResponse saves the raw reply to internal memory
 * before building the message.
 */
package com.alrovex.hotel.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.hotel.dto.ReviewHotelDetailsResponse;
import com.alrovex.utils.GlobalUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReviewHotelDetailRequest extends ThreadedRequest
{
	
	
	private HttpTransportSE androidHttpTransport;

	private SoapObject request = null;

	private SoapSerializationEnvelope envelope;

	private String methodName;

	private String hotelDetailRequestString;
	/**
	 * The discount values are kept exactly as given and are read only in sendResponse.
	 */
	private String appliedOn, discountType, fromAmount, toAmount, discountAmount;
	private Context mContext;
	private int nights;
	
	
	
	
	public ReviewHotelDetailRequest(Context ctx, String methodName, Handler handler, String requestString,
										String appliedOn, String discountType, String fromAmount, String toAmount, String discountAmount, int nights) {
		super(ctx, handler);

		this.methodName = methodName;
		this.hotelDetailRequestString = requestString; 
		this.mContext = ctx;
		this.appliedOn = appliedOn;
		this.discountType = discountType;
		this.fromAmount = fromAmount;
		this.toAmount = toAmount;
		this.discountAmount = discountAmount;
		this.nights = nights;
	}
	
	
	/**
	 * session and guid must be JSON object text, because they are parsed and embedded under Master
	 * and Authentication. baseObject is filled last, so a JSONException returns "{}".
	 */
	public static String createHotelDetailRequestString(String hotelIndex, String session, String guid){
		
		JSONObject baseObject = new JSONObject();	// Hotel_Feature_RQ
		JSONObject objLevel1 = new JSONObject();	// HotelDetails, Master & Authentication
		JSONObject objLevel2 = new JSONObject();	// @HIndex
		
		
		try {
			objLevel2.put("@HIndex", hotelIndex);
			
			objLevel1.put("HotelDetails", objLevel2);
			objLevel1.put("Master", new JSONObject(session));
			objLevel1.put("Authentication", new JSONObject(guid));
			
	
			baseObject.put("Hotel_Feature_RQ", objLevel1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return baseObject.toString();
	}
	
	
	
	/**
	 * Uses a timeout of 120 * 1000 = 120000 ms (two minutes), and on failure sends only ERROR.
	 */
	private void SetEnvelope() {

		try {
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(
					"https://hotel-service.example/service.asmx", 120 * 1000);
			androidHttpTransport.debug = true;

		} catch (Exception e) {

			System.out.println("Soap Exception---->>>"
					+ e.toString());

			
			
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);

		}

	}
	
	
	

	/**
	 * A SOAP fault sends ERROR, an exception during the call or in reply handling sends EXCEPTION,
	 * and a failure while building the request sends ERROR.
	 */
	@Override
	protected void runRequest() {
		

		try {		
			
			final String SOAP_ACTION = "http://tempuri.org/" + methodName;

			
			request = new SoapObject("http://tempuri.org/", methodName);
			
			// The property is named XmlSearchRequest even though it carries the JSON text.
			request.addProperty("XmlSearchRequest", hotelDetailRequestString);
			
			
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
	 * Every outcome uses END_REQUEST with arg1 FIND_HOTEL_DETAIL_LIST. obj is null for a null,
	 * "{}" or "anyType{}" reply; otherwise it holds the DTO built with the stored discount values
	 * and night count.
	 */
	private void sendResponse(String response){
    	
		// store detail response into a file 
		GlobalUtil.writeResponseToInternalMemory(response, "pk_hotel_detail_response", mContext);
		
		Message msg = new Message();
		msg.arg1 = EventType.FIND_HOTEL_DETAIL_LIST;
		
		
		// Check if the response is null or not
		if (GlobalUtil.isNull(response)) {
			msg.what = ThreadedRequest.END_REQUEST;
			msg.obj = null;
		} else if(response.equals("{}") || response.equals("anyType{}")){
			// the response is empty, which means that the data is not available
			msg.what = ThreadedRequest.END_REQUEST;
			msg.obj = null;
		}else {
			
			msg.what = ThreadedRequest.END_REQUEST;
			ReviewHotelDetailsResponse baseDTO = new ReviewHotelDetailsResponse();
			baseDTO = baseDTO.fromJson(response, appliedOn, discountType, fromAmount, toAmount, discountAmount, nights);
			msg.obj = baseDTO;
		}
		
		// Now send the response to Handler
		getHandler().sendMessage(msg);
		
	}

	
	
}
