/*
 * Parses a JSON update-check reply into a three-entry map; fromJson fills responseMap and returns
 * this so a call can be chained with getResponse.
 */
package com.alrovex.base.dto;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateResponse {

	private HashMap<String, String> responseMap;

	public HashMap<String, String> getResponse() {
		return responseMap;
	}

	public AppUpdateResponse fromJson(String respString) {
		parseJson(respString);
		Log.e("JSON Response..", ">>" + respString);
		return this;
	}

	private void parseJson(String string) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(string);
			// The map is created only after the string parses, so for malformed JSON getResponse
			// returns null; optString puts "" for any missing key, and "NewVersion" is read from
			// "AndroidVersion".
			responseMap = new HashMap<String, String>();
			responseMap.put("NewVersion", jsonObject.optString("AndroidVersion"));
			responseMap.put("Status", jsonObject.optString("Status"));
			responseMap.put("DefaultCouponCode", jsonObject.optString("DefaultCouponCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
