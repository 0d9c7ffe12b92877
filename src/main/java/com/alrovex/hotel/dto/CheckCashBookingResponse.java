/*
 * Reads whether cash booking is allowed from a SOAP XML reply. fromJson converts the XML to JSON
 * with org.json's XML class, and parseJson walks the envelope down to CashChannelDetails and
 * stores a:AllowCashBooking as a string. The status stays null when that path or element is
 * missing.
 */
package com.alrovex.hotel.dto;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class CheckCashBookingResponse {

    private String allowBooking;

    public CheckCashBookingResponse() {
    }
    public String getBookingStatus() {
        return allowBooking;
    }

    public CheckCashBookingResponse fromJson(String response) {
        try {
            JSONObject jsonObject = XML.toJSONObject(response);
            // The converted object is serialized and parsed again, so parseJson works from a
            // string.
            parseJson(jsonObject.toString());

        } catch (JSONException e) {
            Log.e("JSON exception", e.getMessage());
            e.printStackTrace();
        }
        return this;
    }

    private void parseJson(String jsonString) {
        try {

            JSONObject jsonObject = (new JSONObject(jsonString))
                    .getJSONObject("s:Envelope")
                    .getJSONObject("s:Body")
                    .getJSONObject("RequestXMLResponse")
                    .getJSONObject("RequestXMLResult")
                    .getJSONObject("CashChannelDetails");

            // optJSONObject returns null when a:CashChannelDetail is missing or is not a single
            // object, for example an array, and the status then stays unchanged.
            JSONObject cashChannelDetailObj = jsonObject
                    .optJSONObject("a:CashChannelDetail");
            if (cashChannelDetailObj != null) {
                if (cashChannelDetailObj.has("a:AllowCashBooking")) {
                    Log.e("AllowCashBooking",">>"+cashChannelDetailObj.optString("a:AllowCashBooking"));
                    allowBooking=cashChannelDetailObj.optString("a:AllowCashBooking");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
