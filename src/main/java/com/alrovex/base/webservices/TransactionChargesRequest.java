/*
 * Posts the caller's key-value map as a flat JSON object and reports the reply to the handler
 * under APPLYING_CHARGES. runRequest just calls post, which sends the body and reads a 200 reply
 * through convertStreamToString before handing it to sendResponse. Any other status sends ERROR,
 * and any exception sends EXCEPTION.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.TransactionChargesResponse;
import com.alrovex.utils.GlobalUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransactionChargesRequest extends ThreadedRequest {
	private HashMap<String, String> valuesMap;

	public TransactionChargesRequest(Context context, Handler handler,
			HashMap<String, String> valuesMap) {
		super(context, handler);
		this.valuesMap = valuesMap;
	}

	@Override
	protected void runRequest() {
   post();
	}

	private void post() {
		try {
			URL url = new URL("https://payments.example/Service.svc/GetRoeANDCharges"
					.replace(" ", "%20")); 
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("content-type", "application/json");

			JSONObject param = new JSONObject();
			// Each entry becomes a string property of one JSON object. A null map throws here and
			// ends as EXCEPTION.
			for (Map.Entry<String, String> value : valuesMap.entrySet()) {
				param.put(value.getKey(), value.getValue());
			}

			String json = param.toString();
			Log.d("Get_Charges_Request..", ">>" + json);
			byte[] postData;
			postData = json.getBytes("UTF-8");
			// Getting the output stream already opens the connection, so the later connect() has
			// no further effect.
			OutputStream os = connection.getOutputStream();
			os.write(postData);
			os.close();
			connection.connect();

			int code = connection.getResponseCode();
			if (code == 200) {
				String response = convertStreamToString(connection
						.getInputStream());
				Log.e("Get_Charges_Response", ">>" + response);
				sendResponse(response);
			} else {
				getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
			}

		} catch (Exception e) {
			e.printStackTrace();
			getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
		}
	}

	private static String convertStreamToString(java.io.InputStream is) {
		if (is == null)
			return null;
		String line = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd = null;
		try {
			rd = new BufferedReader(new InputStreamReader(is), 1024);
			// Lines are joined with no separator, so a body of {, "a":1 and } on three lines comes
			// back as {"a":1}. Bytes are decoded with the platform default charset.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total.toString();
	}

	private void sendResponse(String response) {
		Message message = new Message();
		message.arg1 = EventType.APPLYING_CHARGES;
		// The reply is not trimmed here, so only a body that is exactly anyType{} gives a null
		// obj.
		if (GlobalUtil.isNull(response) || response.equals("anyType{}")) {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = null;

		} else {
			message.what = ThreadedRequest.END_REQUEST;
			TransactionChargesResponse transactionChargesResponse = new TransactionChargesResponse()
					.fromJson(response);
			message.obj = transactionChargesResponse;
		}

		getHandler().sendMessage(message);
	}
}
