/*
 * Turns a JSON object string into a map of four charge fields. fromJson returns this instance so
 * getResponse can be chained; the map stays null until a parse succeeds.
 */
package com.alrovex.base.dto;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionChargesResponse {

	private HashMap<String, String> responseMap;


	public TransactionChargesResponse() {
	}

	public HashMap<String, String> getResponse() {
		return responseMap;
	}

	public TransactionChargesResponse fromJson(String jsonValue) {
		parseJson(jsonValue);
		return this;
	}


	private void parseJson(String jsonValue) {

		try {

			JSONObject jsonObj = new JSONObject(jsonValue);
			// The map is built only after the text parses, so malformed input leaves the earlier
			// map, or null on a first call, in place.
			responseMap = new HashMap<>();

			// optString yields an empty string for a missing key, so all four keys exist after any
			// successful parse.
			responseMap.put("Charge", jsonObj.optString("Charge"));
			responseMap.put("ChargeType", jsonObj.optString("ChargeType"));
			responseMap.put("IsActive", jsonObj.optString("IsActive"));
			responseMap.put("ROE", jsonObj.optString("ROE"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
