/*
 * Turns a cancellation-policy JSON response into a list of string maps, one per cancellation rule,
 * plus a list of formatted start dates for the rules that carry a charge. fromJson walks from
 * CancellationPolicy_RS to Policies and passes each Policy entry, whether it is a single object or
 * an array, to parse along with a map it has already filled with booking flags. parse adds the
 * dates, type, description and price to that map and appends it to the shared list. Both lists are
 * created only on the success path, so the getters return null if the text is not valid JSON or
 * the response carries ErrorMessages or an Error element.
 */
package com.alrovex.hotel.dto;

import android.util.Log;

import com.alrovex.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancellationPolicyResponse {

	private ArrayList<HashMap<String, String>> list;
	/**
	 * Stays null until fromJson reaches a response without errors.
	 */
	private ArrayList<String> fromDateList = null;

	public ArrayList<String> getFromDateList() {
		return fromDateList;
	}

	public ArrayList<HashMap<String, String>> getPolicyList() {
		return list;
	}

	/**
	 * Returns this so the call can follow construction. Any JSONException is printed, and whatever
	 * was parsed before it stays in the lists.
	 */
	public CancellationPolicyResponse fromJson(String response) {
		// parse the JSON and return this CancellationPolicyResponse object
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// An object-valued ErrorMessages skips all parsing and leaves both lists null.
			if (jsonObject != null && jsonObject.optJSONObject("ErrorMessages") == null) {
				jsonObject = jsonObject.getJSONObject("CancellationPolicy_RS");
				// check if it has error
				if (jsonObject.optJSONObject("Error") == null) {
					list = new ArrayList<HashMap<String, String>>();
					fromDateList = new ArrayList<String>();
					JSONObject policiesObject = jsonObject.getJSONObject("Policies");
					// Policies may hold no Policy key, one Policy object or a Policy array.
					// optJSONObject returning null below selects the array path.
					if (policiesObject.has("Policy")) {
						JSONObject policyObject = policiesObject.optJSONObject("Policy");
						if (policyObject == null) {
							JSONArray jArray = policiesObject.getJSONArray("Policy");
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject detailObj = jArray.getJSONObject(i);
								HashMap<String, String> policyMap = new HashMap<String, String>();
								// Only the first array entry's map gets the booking flags; later
								// maps carry just the rule's own fields.
								if (i == 0) {
									if (policiesObject.has("@AllowBooking")) {
										policyMap.put("@AllowBooking",policiesObject.optString("@AllowBooking"));
									} else {
										policyMap.put("@AllowBooking","True");
									}
									if (policiesObject.has("@PriceChange")) {
										// @PriceDiff is copied only when @PriceChange reads "True"
										// in any letter case. Otherwise it is "0", as it is when
										// @PriceChange is missing.
										if (policiesObject.optString("@PriceChange").equalsIgnoreCase("True")) {

											policyMap.put("@PriceDiff",policiesObject.optString("@PriceDiff"));
										} else {
											policyMap.put("@PriceDiff","0");
										}
									} else {
										policyMap.put("@PriceDiff","0");
									}

								}
								this.parse(detailObj, policyMap);
							}
						} else {
							HashMap<String, String> policyMap = new HashMap<String, String>();
							Log.d("allowBooking.","allowBooking:"+policiesObject.optString("@AllowBooking"));
							if (policiesObject.has("@AllowBooking")) {
								policyMap.put("@AllowBooking",policiesObject.optString("@AllowBooking"));
							} else {
								policyMap.put("@AllowBooking","True");
							}
							if (policiesObject.has("@PriceChange")) {
								if (policiesObject.optString("@PriceChange").equalsIgnoreCase("True")) {
									policyMap.put("@PriceDiff",policiesObject.optString("@PriceDiff"));
								} else {
									policyMap.put("@PriceDiff","0");
								}
							} else {
								policyMap.put("@PriceDiff","0");
							}
							this.parse(policyObject, policyMap);
						}
					}else{
						HashMap<String, String> policyMap = new HashMap<String, String>();
						policyMap.put("@AllowBooking",policiesObject.optString("@AllowBooking"));
						if (policiesObject.has("@PriceChange")) {
							if (policiesObject.optString("@PriceChange").equalsIgnoreCase("True")) {
								policyMap.put("@PriceDiff",policiesObject.optString("@PriceDiff"));
							} else {
								policyMap.put("@PriceDiff","0");
							}
						} else {
							policyMap.put("@PriceDiff","0");
						}
						this.list.add(policyMap);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	private void parse(JSONObject jsonObject, HashMap<String, String> policyMap) {
		try {
			if (jsonObject.has("@Type")) {
				if (jsonObject.getString("@Type").equals("cancellation")) {
					// A date goes to fromDateList only when the gross price rounds up to a
					// non-zero value. "0.4" gives ceil 1.0 and is kept, while "0" and "-0.5" (ceil
					// -0.0, which equals 0.0) are not. A non-numeric price throws
					// NumberFormatException, which neither this method nor fromJson catches.
					if (Math.ceil(Double.parseDouble(jsonObject.getString("@Gross_Price"))) != 0.0) {
						this.fromDateList.add(GlobalUtil.getFormatedDate(jsonObject.getString("@DateFrom")));
					}
					// The date was already recorded above, so a missing key from here on drops the
					// map but leaves the date in fromDateList.
					policyMap.put("@DateFrom",GlobalUtil.getFormatedDate(jsonObject.getString("@DateFrom")));
					policyMap.put("@DateTo",GlobalUtil.getFormatedDate(jsonObject.getString("@DateTo")));
					policyMap.put("@Type",jsonObject.optString("@Type"));
					// @Desc must exist, since getString throws otherwise, but it is stored only
					// when non-empty.
					if (!jsonObject.getString("@Desc").equalsIgnoreCase("")) {
						policyMap.put("@Desc",jsonObject.getString("@Desc"));
					}
					policyMap.put("@Gross_Price",jsonObject.getString("@Gross_Price"));
					this.list.add(policyMap);
				}
			} else {
				if (Math.ceil(Double.parseDouble(jsonObject.getString("@Gross_Price"))) != 0.0) {
					this.fromDateList.add(GlobalUtil.getFormatedDate(jsonObject.getString("@DateFrom")));
				}

				policyMap.put("@DateFrom",GlobalUtil.getFormatedDate(jsonObject.getString("@DateFrom")));
				policyMap.put("@DateTo",GlobalUtil.getFormatedDate(jsonObject.getString("@DateTo")));
				policyMap.put("@Type",jsonObject.optString("@Type"));
				if (!jsonObject.getString("@Desc").equalsIgnoreCase("")) {
					policyMap.put("@Desc",jsonObject.getString("@Desc"));
				}
				policyMap.put("@Gross_Price",jsonObject.getString("@Gross_Price"));
				this.list.add(policyMap);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
