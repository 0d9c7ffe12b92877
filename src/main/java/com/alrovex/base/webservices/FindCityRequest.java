/*
 * Looks up cities matching a name prefix through a ksoap2 SOAP 1.1 call to the URL and method
 * given at construction. It then posts a FIND_CITY_LIST END_REQUEST message whose obj is a
 * CityListResponse or null. runRequest builds the request object and SetEnvelope wraps it; a fault
 * or any exception becomes an ERROR message.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.CityListResponse;
import com.alrovex.utils.GlobalUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FindCityRequest extends ThreadedRequest {

	private String cityName, suppCode, URL;
	private SoapSerializationEnvelope envelope;
	private HttpTransportSE androidHttpTransport;
	private SoapObject request = null;
	private String methodName;

	public FindCityRequest(Context context, String methodName, String URL,
			Handler handler, String cityName, String suppCode) {
		super(context, handler);
		this.methodName = methodName;
		this.URL = URL;
		this.suppCode = suppCode;
		this.cityName = cityName;
	}

	private void SetEnvelope() {
		try {
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			// The endpoint comes from the constructor, and the transport waits up to 120 seconds.
			androidHttpTransport = new HttpTransportSE(URL, 120000);
			androidHttpTransport.debug = true;
		} catch (Exception e) {
			System.out.println("Soap Exception---->>>" + e.toString());
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		}
	}

	@Override
	protected void runRequest() {
		try {
			String SOAP_ACTION = "http://tempuri.org/" + methodName;

			request = new SoapObject("http://tempuri.org/", methodName);
			request.addProperty("prefix", cityName);
			// The supplier code is sent only when it is non-empty. A null suppCode throws here,
			// and the outer catch turns that into ERROR.
			if (!suppCode.equals(""))
				request.addProperty("suupcode", suppCode);
			SetEnvelope();
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
				if (envelope.bodyIn instanceof SoapFault) {
					String str = ((SoapFault) envelope.bodyIn).faultstring;
					Log.i("Web Response.......", str);
					getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
				} else
					sendResponse(envelope.getResponse().toString());

			} catch (Exception e) {

				e.printStackTrace();
				getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
			}

		} catch (Exception e) {
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		}
	}

	private void sendResponse(String response) {
		Message message = new Message();
		message.arg1 = EventType.FIND_CITY_LIST;
		// Any reply that contains anyType{} anywhere, not only one equal to it, counts as empty
		// and gives a null obj.
		if (GlobalUtil.isNull(response) || response.equals("{}")
				|| response.contains("anyType{}")) {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = null;

		} else {
			message.what = ThreadedRequest.END_REQUEST;
			CityListResponse cityListResponse = new CityListResponse()
					.fromJson(response, cityName);
			message.obj = cityListResponse;
		}

		getHandler().sendMessage(message);
	}
}
