/*
 * Reads a booking-cancellation status from the JSON path Booking_Canx_RS, Canx_Info, "@Status".
 */
package com.alrovex.base.dto;

import com.alrovex.utils.GlobalUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelBookingResponse {

	private String status;

	public String getStatus() {

		return status;
	}

	public CancelBookingResponse fromJson(String string) {

		if (!GlobalUtil.isNull(string)) {
			JSONObject object = null;
			try {
				object = new JSONObject(string);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (object != null) {
				try {
					JSONObject resultObject = object.getJSONObject("Booking_Canx_RS");
					JSONObject cancellationInfo = resultObject.optJSONObject("Canx_Info");
					if (cancellationInfo == null) {
						// Returns null instead of this when Canx_Info is absent, while failures to
						// parse return this with a null status, so callers must check for both.
						return null;
					}

					status = cancellationInfo.getString("@Status");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return this;
	}
}
