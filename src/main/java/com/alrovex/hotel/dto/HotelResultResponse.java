/*
 * Parses a hotel search result into three things: HotelResultListItem objects, the sorted set of
 * distinct star ratings, and an optional discount. fromJson saves the Master and Authentication
 * objects to shared preferences. It then checks DiscountDetails against the search dates read from
 * the "pk_hotel_calendar_date" file. If the dates fit, every hotel goes through the discount
 * overload of parse; otherwise each goes through the plain one. Both overloads add to list and
 * hotelRatingTreeSet, which fromJson creates before any key is read.
 */
package com.alrovex.hotel.dto;

import android.content.Context;

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.models.HotelResultListItem;
import com.alrovex.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelResultResponse {

    /**
     * Empty rather than null once the response text is valid JSON, even if a required section is
     * missing.
     */
    private ArrayList<HotelResultListItem> list;
    /**
     * Distinct star ratings in ascending order: for ratings 3, 5, 3 it holds {3, 5}. Non-numeric
     * ratings are left out.
     */
    private TreeSet<Integer> hotelRatingTreeSet;
    /**
     * Null when the response has no DiscountDetails or the discount's validity does not cover the
     * search dates. A non-null value means the discount overload of parse was used.
     */
    private HashMap<String, String> discountDetails;

    public ArrayList<HotelResultListItem> getHotelResultList() {
        return list;
    }

    public TreeSet<Integer> getHotelRatingTreeSet() {
        return hotelRatingTreeSet;
    }

    public HashMap<String, String> getDiscountDetails() {
        return discountDetails;
    }

    /**
     * totalNumOfBookingDays matters only for discounts applied per booking day. Returns this after
     * printing any JSONException, with list holding the hotels parsed up to that point.
     */
    public HotelResultResponse fromJson(String response, Context context, int totalNumOfBookingDays) {
        // parse the JSON and return this HotelResultResponse object
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            list = new ArrayList<HotelResultListItem>();
            hotelRatingTreeSet = new TreeSet<Integer>();
            try {
                jsonObject = jsonObject.getJSONObject("Hotel_Response");

                String masterString = jsonObject.getJSONObject("Master")
                        .toString();
                String authenticationString = jsonObject.getJSONObject(
                        "Authentication").toString();
                // These are stored before discount and hotel parsing, so they are saved even if a
                // later section fails.
                FlyWithUsSharedPreference.setAppMaster(masterString, context);
                FlyWithUsSharedPreference.setAppAuthentication(authenticationString, context);

                // Copies of the discount fields for parse. They stay null when no valid discount
                // applies, and parse is then called without them.
                String appliedOn = null;
                String discountType = null;
                String amountFrom = null;
                String amountTo = null;
                String discountAmount = null;
                if (jsonObject.has("DiscountDetails")) {
                    JSONObject discountObject = jsonObject
                            .getJSONObject("DiscountDetails");
                    discountDetails = new HashMap<>();
                    discountDetails.put("Discount_Amount",
                            discountObject.getString("Discount"));
                    discountDetails.put("Discount_Type",
                            discountObject.getString("DiscountType"));
                    discountDetails.put("Amount_From",
                            discountObject.getString("BookingAmtFrom"));
                    discountDetails.put("Amount_To",
                            discountObject.getString("BookingAmtTo"));
                    discountDetails.put("Applied_On",
                            discountObject.getString("AppliedOn"));
                    // the discount is kept only if the searched dates lie within its validity period
                    String[] modifySearch = GlobalUtil.readDateFromFile(
                            context,
                            "pk_hotel_calendar_date")
                            .split("//");

                    // The stored search dates are a from date and a to date joined by "//". Each
                    // is split on "/" into parts for getDaysBetweenTwoDate.
                    String modSfrom[] = modifySearch[0].split("/");
                    String modSto[] = modifySearch[1].split("/");
                    int diff1 = -1, diff2 = -1;
                    // getString throws JSONException rather than returning null when ValidFrom is
                    // missing, which ends fromJson with no hotels parsed. Only the part before the
                    // first space is used, which drops any time.
                    if (discountObject.getString("ValidFrom") != null) {
                        String discountFrom[] = discountObject
                                .getString("ValidFrom").split(" ");
                        String discoutFromDate[] = discountFrom[0]
                                .split("/");
                        diff1 = GlobalUtil.getDaysBetweenTwoDate(
                                discoutFromDate, modSfrom, "StartDate");
                    }

                    if (discountObject.getString("ValidTo") != null) {
                        String discountTo[] = discountObject
                                .getString("ValidTo").split(" ");
                        String discoutToDate[] = discountTo[0].split("/");
                        diff2 = GlobalUtil.getDaysBetweenTwoDate(modSto,
                                discoutToDate, "EndDate");
                    }
                    // diff1 compares the discount start with the search start, and diff2 compares
                    // the search end with the discount end. A negative result on either side
                    // rejects the discount.
                    if (diff1 >= 0 && diff2 >= 0) {
                        appliedOn = discountDetails.get("Applied_On");
                        discountType = discountDetails.get("Discount_Type");
                        amountFrom = discountDetails.get("Amount_From");
                        amountTo = discountDetails.get("Amount_To");
                        discountAmount = discountDetails.get("Discount_Amount");
                    } else {
                        // Clearing discountDetails both makes getDiscountDetails return null and
                        // sends every hotel to the plain parse below.
                        discountDetails = null;
                    }
                }

                // parse the Hotel object
                JSONObject hotelDetailsObject = jsonObject
                        .getJSONObject("Hotel_Details");

                // Hotel_Details holds either one Hotel object or an array of them. optJSONObject
                // returning null selects the array path.
                JSONObject detailObjTemp = hotelDetailsObject
                        .optJSONObject("Hotel");
                if (detailObjTemp == null) {
                    JSONArray jArray = hotelDetailsObject
                            .optJSONArray("Hotel");
                    // Each hotel's errors are caught inside parse, so one bad hotel does not stop
                    // the rest. A section with no hotel entry gives an empty list.
                    for (int i = 0; jArray != null && i < jArray.length(); i++) {
                        JSONObject detailObj = jArray.getJSONObject(i);
                        if(discountDetails!=null){
                            this.parse(detailObj, appliedOn, discountType, amountFrom, amountTo, discountAmount,totalNumOfBookingDays);
                        }else{
                            this.parse(detailObj);
                        }
                    }
                } else {
                    if(discountDetails!=null){
                        this.parse(detailObjTemp, appliedOn, discountType, amountFrom, amountTo, discountAmount,totalNumOfBookingDays);
                    }else{
                        this.parse(detailObjTemp);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Builds an item with "0" as the discounted-price argument. A JSONException from a missing key
     * skips only this hotel.
     */
    private void parse(JSONObject jsonObject) {
        try {
            try{
                // The rating is added before the item is built, so it stays in the set even if
                // this hotel then fails.
                this.hotelRatingTreeSet.add(Integer.valueOf(jsonObject.getString("@Star_Rating")));
            }catch(NumberFormatException numberFormatException){
                numberFormatException.printStackTrace();
            }
            HotelResultListItem tempHotelResultListItem = new HotelResultListItem(
                    jsonObject.getString("@HIndex"),
                    jsonObject.getString("@Front_Image"),
                    toCamelCase(jsonObject.getString("@HName")),
                    jsonObject.getString("@Star_Rating"),
                    toCamelCase(jsonObject.getString("@Add")),
                    toCamelCase(jsonObject.getString("@HDes")),
                    jsonObject.getString("@Max_Price"),
                    jsonObject.getString("@Min_Price"),
                    "0",
                    jsonObject.getString("@Lattitude"),
                    jsonObject.getString("@Longitude"),
                    jsonObject.getString("@Type")
            );
            list.add(tempHotelResultListItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject jsonObject,
                       String appliedOn, String discountType,
                       String amountFrom, String amountTo,
                       String discountAmount,
                       int totalNumOfBookingDays) {
        try {
            try{
                this.hotelRatingTreeSet.add(Integer.valueOf(jsonObject.getString("@Star_Rating")));
            }catch(NumberFormatException numberFormatException){
                numberFormatException.printStackTrace();
            }
            // A non-numeric minimum price leaves this hotel out, as a JSON error does. Non-numeric
            // discount values throw NumberFormatException, which is not caught in this class.
            Double minPrice;
            try{
                minPrice = Double.parseDouble(jsonObject.getString("@Min_Price"));
            }catch(NumberFormatException numberFormatException){
                numberFormatException.printStackTrace();
                return;
            }
            Double discountedMinPrice = null;
            // Example with minPrice 200 and range 100 to 500. A 10 percent per-day discount over 3
            // days gives 200 - 200*10*3/100 = 140, and a flat 10 per day gives 200 - 30 = 170. A
            // one-time 10 percent gives 180, and a one-time flat 10 gives 190.
            if ((minPrice >= Double.parseDouble(amountFrom)) && (minPrice <= Double.parseDouble(amountTo))) {
                // appliedOn and discountType are compared with "True" ignoring case. Any other
                // value selects the once-only and flat-rate branches.
                if (appliedOn.equalsIgnoreCase("True")) {
                    // discount is applied for every booking day
                    if (discountType.equalsIgnoreCase("True")) {
                        // discount is percentage
                        discountedMinPrice = minPrice
                                - minPrice * Double.parseDouble(discountAmount)
                                * totalNumOfBookingDays / 100;
                    } else {
                        // discount is flat rate
                        discountedMinPrice = minPrice
                                - (Double.parseDouble(discountAmount))
                                * totalNumOfBookingDays;
                    }

                } else {
                    // discount is applied once
                    if (discountType.equalsIgnoreCase("True")) {
                        // discount is percentage
                        discountedMinPrice = minPrice
                                - ((minPrice * Double.parseDouble(discountAmount)) / 100);

                    } else {
                        // discount is flat rate
                        discountedMinPrice = minPrice
                                - Double.parseDouble(discountAmount);
                    }
                }
            }
            HotelResultListItem tempHotelResultListItem;
            // The two constructor calls differ only in the discounted-price argument.
            if (discountedMinPrice != null) {
                tempHotelResultListItem = new HotelResultListItem(
                        jsonObject.getString("@HIndex"),
                        jsonObject.getString("@Front_Image"),
                        toCamelCase(jsonObject.getString("@HName")),
                        jsonObject.getString("@Star_Rating"),
                        toCamelCase(jsonObject.getString("@Add")),
                        toCamelCase(jsonObject.getString("@HDes")),
                        jsonObject.getString("@Max_Price"),
                        jsonObject.getString("@Min_Price"),
                        String.valueOf(discountedMinPrice),
                        jsonObject.getString("@Lattitude"),
                        jsonObject.getString("@Longitude"),
                        jsonObject.getString("@Type")
                );
                list.add(tempHotelResultListItem);
            } else {
                tempHotelResultListItem = new HotelResultListItem(
                        jsonObject.getString("@HIndex"),
                        jsonObject.getString("@Front_Image"),
                        toCamelCase(jsonObject.getString("@HName")),
                        jsonObject.getString("@Star_Rating"),
                        toCamelCase(jsonObject.getString("@Add")),
                        toCamelCase(jsonObject.getString("@HDes")),
                        jsonObject.getString("@Max_Price"),
                        jsonObject.getString("@Min_Price"),
                        "0",
                        jsonObject.getString("@Lattitude"),
                        jsonObject.getString("@Longitude"),
                        jsonObject.getString("@Type")
                );
                list.add(tempHotelResultListItem);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts a string to title case, removing any "&amp;" first.
     *
     * @param str the text to convert
     * @return the converted text, or an empty string for empty input
     */
    private static String toCamelCase(String str) {
        // Only a character right after a space is uppercased, and all others are lowercased. For
        // example, "GRAND hotel &amp; spa" becomes "Grand Hotel  Spa".
        String camelCase = "";
        // Empty input returns here before charAt(0) is read.
        if (str.length() == 0) {
            return camelCase;
        } else {
            if (str.contains("&amp;")) {
                str = str.replace("&amp;", "");
            }
            camelCase = camelCase + Character.toUpperCase(str.charAt(0));
            // Each character's case depends only on the character before it, so "mcDONALD's inn"
            // becomes "Mcdonald's Inn".
            for (int i = 1; i < str.length(); i++) {
                if (str.charAt(i - 1) == ' ') {
                    camelCase = camelCase + Character.toUpperCase(str.charAt(i));
                } else {
                    camelCase = camelCase + Character.toLowerCase(str.charAt(i));
                }
            }
            return camelCase;
        }
    }

}
