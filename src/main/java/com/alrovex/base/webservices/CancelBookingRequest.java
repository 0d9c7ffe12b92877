/*
 * Cancels a booking through a ksoap2 SOAP call and reports the result to the caller's Android
 * Handler. makeRequest builds the JSON text that the constructor stores as requestString.
 * runRequest wraps that text in a SoapObject, SetEnvelope builds the envelope and transport around
 * it, and the reply goes to sendResponse; otherwise an ERROR or EXCEPTION empty message is sent.
 * SetEnvelope has to run after request is assigned, because it puts the current request object
 * into the envelope.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.CancelBookingResponse;
import com.alrovex.utils.GlobalUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CancelBookingRequest extends ThreadedRequest {

	private SoapSerializationEnvelope envelope;
	private HttpTransportSE androidHttpTransport;
	private SoapObject request = null;
	private String requestString;
	private String methodName;

	public CancelBookingRequest(Context context, String methodName,
			Handler handler, String requestString) {
		super(context, handler);
		this.methodName = methodName;
		this.requestString = requestString;
	}

	/**
	 * Uses SOAP 1.2 with dotNet set, which makes ksoap2 write properties the way .NET services
	 * read them. The transport waits up to 120000 ms, that is 120 seconds, and debug keeps the raw
	 * exchange on the transport.
	 */
	private void SetEnvelope() {
		try {
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			androidHttpTransport = new HttpTransportSE("https://hotels.example/e4thotelservice/service.asmx", 120000);
			androidHttpTransport.debug = true;
		} catch (Exception e) {
			System.out.println("Soap Exception---->>>" + e.toString());
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		}
	}

	@Override
	protected void runRequest() {

		try {
			// The namespace and methodName form both the SOAP action and the request element, so
			// methodName alone selects the remote operation. The JSON travels as one string
			// property, strRequest.
			String SOAP_ACTION = "http://tempuri.org/" + methodName;

			request = new SoapObject("http://tempuri.org/", methodName);
			request.addProperty("strRequest", requestString);
			SetEnvelope();
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// A fault reply only logs its fault string and sends ERROR. An exception from the
				// call, or from reading the reply, sends EXCEPTION instead.
				if (envelope.bodyIn instanceof SoapFault) {
					String str = ((SoapFault) envelope.bodyIn).faultstring;
					Log.i("Web Response.......", str);
					getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
				} else {
					sendResponse(envelope.getResponse().toString());
					Log.i("Cancel Response.", "" + envelope.getResponse().toString());
				}

			} catch (Exception e) {

				e.printStackTrace();
				getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
			}

		} catch (Exception e) {
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		}
	}

	private void sendResponse(String response) {
		Message message = new Message();
		message.arg1 = EventType.CANCEL_BOOKING;
		// Both branches end the request with arg1 set to CANCEL_BOOKING. obj is null for a null
		// reply or one that is exactly {}; otherwise it holds the parsed CancelBookingResponse.
		if (GlobalUtil.isNull(response) || response.equals("{}")) {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = null;

		} else {
			message.what = ThreadedRequest.END_REQUEST;
			CancelBookingResponse cancelBookingResponse = new CancelBookingResponse()
					.fromJson(response);
			message.obj = cancelBookingResponse;
		}

		getHandler().sendMessage(message);
	}

	public static String makeRequest(Context context, String booking_id, String reserv_ref, String reserv_id, String prodId) {
		JSONObject requestJson = new JSONObject();
		JSONObject Booking_Cancel = new JSONObject();
		
		try {
			JSONObject authentication = new JSONObject();
			authentication.put("GUID",GlobalUtil.getGuid());
			authentication.put("CompanyId","HTS");
			authentication.put("Channel","");
			authentication.put("SubChannel","true");
			authentication.put("IsApiUser","True");
			authentication.put("APIKey","YOUR_API_KEY");
			authentication.put("APIMode","LIVE");
			authentication.put("ServiceType","Hotel");
			authentication.put("IP_Address",GlobalUtil.getLocalIpAddress());
			
			JSONObject SubAgent = new JSONObject();
			SubAgent.put("Id", "3564");
			SubAgent.put("UserId","3162");
			SubAgent.put("StaffId","3162");
			SubAgent.put("BranchId","null");
			SubAgent.put("SaBranchId","3185");
			
			authentication.put("SubAgent",SubAgent);
			
			JSONObject Canx_Info = new JSONObject();

			Canx_Info.put("@Booking_Id",booking_id);
			Canx_Info.put("@ReservationRef",reserv_ref);
			Canx_Info.put("@ReservationId",reserv_id);
			Canx_Info.put("@ProductId",prodId);


			Booking_Cancel.put("Authentication",authentication);
			Booking_Cancel.put("Canx_Info", Canx_Info);
			requestJson.put("Booking_Canx_RQ", Booking_Cancel);
			

		} catch (JSONException e) {
			// The outer put runs last, so after a JSONException the returned text is {} rather
			// than a partial request.
			e.printStackTrace();
		}
		return requestJson.toString();
	}
	
}
