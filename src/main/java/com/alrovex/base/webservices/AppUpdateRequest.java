/*
 * Posts the caller's key/value pairs as one JSON object to a fixed app-version endpoint and
 * reports the result to the handler given to the constructor. The body of a 200 reply is wrapped
 * in an AppUpdateResponse and sent as an END_REQUEST message tagged GET_APP_VERSION. Other
 * statuses send ERROR, and any exception sends EXCEPTION.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.AppUpdateResponse;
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

public class AppUpdateRequest extends ThreadedRequest {

	private HashMap<String, String> valuesMap;

	public AppUpdateRequest(Context context, Handler handler, HashMap<String, String> valuesMap) {
		super(context, handler);
		this.valuesMap = valuesMap;
	}

	@Override
	protected void runRequest() {
		post();
	}

	private void post() {
		try {

			final URL url = new URL("http://paymentservice.booking-portal.example/Service.svc/GetAppVersionDetails".replace(" ", "%20"));
			final HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("content-type", "application/json");

			final JSONObject requestParams = new JSONObject();

			// Each pair becomes a string property; with org.json a null value leaves that key out.
			for (Map.Entry<String, String> entry : valuesMap.entrySet()) {
				requestParams.put(entry.getKey(), entry.getValue());

			}

			final String message = requestParams.toString();
			Log.d("Log_Request..", ">>" + message);
			final byte outputInBytes[] = message.getBytes("UTF-8");
			final OutputStream os = httpURLConnection.getOutputStream();
			os.write(outputInBytes);
			os.close();
			httpURLConnection.connect();
			final int response = httpURLConnection.getResponseCode();

			// Only 200 counts as success; for example, a 204 or 500 reply sends ERROR without the
			// body being read.
			if (response == 200) {

				final InputStream inputStream = httpURLConnection.getInputStream();
				final String result = convertStreamToString(inputStream);
				Log.e("Log_Response", ">>" + result);
				sendResponse(result);
			} else {
				getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
			}

		} catch (Exception e) {
			e.printStackTrace();
			getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
		}

	}

	/**
	 * Joins lines with no separator, so a multi-line body loses its line breaks. Bytes are decoded
	 * with the platform default charset, and a null stream yields null.
	 */
	private static String convertStreamToString(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream), 1024);
			String line = null;
			while ((line = bReader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stringBuilder.toString();
	}


	/**
	 * arg1 names the request kind and what carries its state. obj is null when the reply is empty
	 * as judged by GlobalUtil.isNull, or is the literal anyType{}, so the handler must check obj
	 * even on END_REQUEST.
	 */
	private void sendResponse(String response) {
		final Message message = new Message();
		message.arg1 = EventType.GET_APP_VERSION;
		if (!GlobalUtil.isNull(response) && !response.equals("anyType{}")) {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = new AppUpdateResponse().fromJson(response);
		} else {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = null;
		}

		getHandler().sendMessage(message);

	}

}
