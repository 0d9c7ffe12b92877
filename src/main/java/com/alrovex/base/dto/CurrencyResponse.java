/*
 * Turns an XML SOAP currency reply into an array of "code,name" strings. fromJson converts the XML
 * to JSON, and parseJson walks down to CurrencyDetails and handles a:CurrencyDetail as either one
 * object or an array. parse adds one map per entry to currencyList, and parseJson then flattens
 * that list into currencyArray in the same order.
 */
package com.alrovex.base.dto;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class CurrencyResponse {

	/**
	 * Starts as an empty list, so on a first call where a:CurrencyDetail is neither an object nor
	 * an array, currencyArray becomes an empty array rather than null.
	 */
	private ArrayList<HashMap<String, String>> currencyList = new ArrayList<HashMap<String, String>>();
	/**
	 * Stays null if a JSONException occurs before the flattening step.
	 */
	private String[] currencyArray = null;

	public String[] getCurrencyArray() {
		return currencyArray;
	}

	public CurrencyResponse fromJson(String respString) {
		try {
			JSONObject xmlJSONObj = XML.toJSONObject(respString);
			String response = xmlJSONObj.toString();
			parseJson(response);
		} catch (JSONException je) {
			Log.e("JSON exception", je.getMessage());
			je.printStackTrace();
		}
		return this;
	}

	private void parseJson(String string) {
		JSONObject jsonObject;
		JSONArray jArray;
		try {
			jsonObject = new JSONObject(string);
			JSONObject jCurrencyDetailsObject = jsonObject
					.getJSONObject("s:Envelope").getJSONObject("s:Body")
					.getJSONObject("RequestXMLResponse")
					.getJSONObject("RequestXMLResult")
					.getJSONObject("CurrencyDetails");
			JSONObject jDetailsObject = jCurrencyDetailsObject
					.optJSONObject("a:CurrencyDetail");
			if (jDetailsObject == null) {
				jArray = jCurrencyDetailsObject.optJSONArray("a:CurrencyDetail");
				if (jArray != null) {
					currencyList = new ArrayList<HashMap<String, String>>();
					for (int index = 0; index < jArray.length(); index++) {
						jDetailsObject = jArray.getJSONObject(index);
						parse(jDetailsObject);
					}
				}
			} else {
				currencyList = new ArrayList<HashMap<String, String>>();
				parse(jDetailsObject);
			}

			// For example, an entry with code USD becomes "USD,US Dollar"; a code not in parse's
			// table has no CurrencyName, so string concatenation writes "null" after the comma.
			currencyArray = new String[currencyList.size()];
			for (int index = 0; index < currencyList.size(); index++) {
				HashMap<String, String> map = currencyList.get(index);
				currencyArray[index] = map.get("CurrencyCode") + "," + map.get("CurrencyName");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parse(JSONObject jDetailsObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BaseCurrency",
				jDetailsObject.optString("a:BaseCurrency"));
		map.put("CurrencyCode",
				jDetailsObject.optString("a:CurrencyCode"));
		// The match is exact and case-sensitive, so "usd" gets no CurrencyName; BaseCurrency is
		// stored in the map but is not used in currencyArray.
		if (jDetailsObject.optString("a:CurrencyCode").equals("SAR")) {
			map.put("CurrencyName", "Saudi Riyal");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("USD")) {
			map.put("CurrencyName", "US Dollar");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("TWD")) {
			map.put("CurrencyName", "New Taiwan Dollar");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("QAR")) {
			map.put("CurrencyName", "Qatari Rial");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("OMR")) {
			map.put("CurrencyName", "Omani Rial");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("MYR")) {
			map.put("CurrencyName", "Malaysian Ringgit");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("AED")) {
			map.put("CurrencyName", "Emirates Dirham");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("AUD")) {
			map.put("CurrencyName", "Australian Dollar");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("KWD")) {
			map.put("CurrencyName", "Kuwaiti Dinar");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("CAD")) {
			map.put("CurrencyName", "Canadian Dollar");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("EUR")) {
			map.put("CurrencyName", "Euro Dollar");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("GBP")) {
			map.put("CurrencyName", "British Pound");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("INR")) {
			map.put("CurrencyName", "Indian Rupee");
		} else if (jDetailsObject.optString("a:CurrencyCode").equals("PKR")) {
			map.put("CurrencyName", "Pakistani Rupee");
		}
		currencyList.add(map);
	}

}
