/*
 * Parses a hotel feature JSON response, rooted at HotelFeature_RS, into plain string maps and
 * lists that callers read through the getters. fromJson resets all six collections, then fills
 * hotel details, hotel and room facilities, images and the Hotel summary. It hands each Room
 * object to one of two parseRoomDetail overloads, and both append to the shared roomDetailList.
 * The overload that takes discount settings derives @Special_Price from @Gross_Price, while the
 * other stores "0". Text fields pass through toCamelCase, which normalises letter case word by
 * word. Every getter returns null until fromJson has run; after that a section may be null, empty
 * or filled, depending on the response branch.
 */
package com.alrovex.hotel.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewHotelDetailsResponse implements Serializable {

    /**
     * Attributes of HotelDetails keyed by their JSON names. Null when a response without Error has
     * no HotelDetails, but left empty in the Error branch.
     */
    private HashMap<String, String> hotelDetailMap;
    /**
     * Holds at most one key, "HotelFacilities", mapped to the facility names in response order.
     */
    private HashMap<String, ArrayList<String>> hotelFacilitiesMap;
    /**
     * Holds at most one key, "RoomFacilities". Unlike the hotel map, it stays empty rather than
     * null when RoomFacilities has no FacilityName.
     */
    private HashMap<String, ArrayList<String>> roomFacilitiesMap;
    private ArrayList<HashMap<String, String>> hotelImageList;
    /**
     * One map per room that parsed, in response order. Each map carries RoomIndexInResponse, so an
     * entry still ties back to its position when an earlier room was skipped.
     */
    private ArrayList<HashMap<String, String>> roomDetailList;
    /**
     * Summary attributes of the Hotel object. Together with roomDetailList, it is the only section
     * filled in both the normal and the Error branch.
     */
    private HashMap<String, String> hotelWithRoomMap;


    /**
     * The getters return the field references themselves, so a caller's changes to a returned
     * collection show up in this object.
     */
    public HashMap<String, String> getHotelDetail() {
        return hotelDetailMap;
    }

    public HashMap<String, ArrayList<String>> getHotelFacility() {
        return hotelFacilitiesMap;
    }

    public HashMap<String, ArrayList<String>> getRoomFacility() {
        return roomFacilitiesMap;
    }

    public ArrayList<HashMap<String, String>> getHotelImages() {
        return hotelImageList;
    }

    public ArrayList<HashMap<String, String>> getRoomDetail() {
        return roomDetailList;
    }

    public HashMap<String, String> getHotelWithRoom() {
        return hotelWithRoomMap;
    }

    /**
     * Returns null when json is not valid JSON, or when the response has an Error and no Hotel.
     * Otherwise it returns this, even if a JSONException ended parsing partway, in which case
     * later sections keep whatever they held at that point. The five discount arguments are used
     * only when discountTypeForAllAvail is non-null.
     */
    public ReviewHotelDetailsResponse fromJson(String json, String applyDiscount, String discountTypeForAllAvail, String discountMinValueForAllAvail, String discountMaxValueForAllAvail, String discountValue, int nights) {

        // Recreating every collection on each call keeps a reused instance from mixing rooms or
        // images from an earlier response into this one.
        hotelDetailMap = new HashMap<>();
        hotelFacilitiesMap = new HashMap<>();
        roomFacilitiesMap = new HashMap<>();
        hotelImageList = new ArrayList<>();
        roomDetailList = new ArrayList<>();
        hotelWithRoomMap = new HashMap<>();

        JSONObject jsonObj = null;
        try {
            // A parse failure leaves jsonObj null, and the check below turns that into a null
            // result.
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj != null) {
            try {
                // A missing HotelFeature_RS throws here and is caught at the end, so the method
                // returns this with all six collections empty.
                JSONObject jo = jsonObj.getJSONObject("HotelFeature_RS");

                // Without Error, every section is read. With Error, only Hotel and its rooms are
                // read, and the other four collections stay empty instead of null.
                if (!jo.has("Error")) {

                    if (jo.has("HotelDetails") && jo.getJSONObject("HotelDetails") != null) {
                        JSONObject joHotelDetail = jo.optJSONObject("HotelDetails");

                        // @HotelName and @Address are required. getString throws if either is
                        // missing, and that skips every later section, including the rooms.
                        hotelDetailMap.put("@HotelName", toCamelCase(joHotelDetail.getString("@HotelName")));
                        hotelDetailMap.put("@Address", toCamelCase(joHotelDetail.getString("@Address")));
                        // A missing or empty phone or fax number becomes "N/A". The star rating,
                        // location and description below default to "" instead.
                        if (joHotelDetail.has("@PhoneNo1")) {
                            if (joHotelDetail.optString("@PhoneNo1").equals("")) {
                                hotelDetailMap.put("@PhoneNo1", "N/A");
                            } else {
                                hotelDetailMap.put("@PhoneNo1", joHotelDetail.optString("@PhoneNo1"));
                            }
                        } else {
                            hotelDetailMap.put("@PhoneNo1", "N/A");
                        }

                        if (joHotelDetail.has("@FaxNo1")) {
                            if (joHotelDetail.optString("@FaxNo1").equals("")) {
                                hotelDetailMap.put("@FaxNo1", "N/A");
                            } else {
                                hotelDetailMap.put("@FaxNo1", joHotelDetail.optString("@FaxNo1"));
                            }
                        } else {
                            hotelDetailMap.put("@FaxNo1", "N/A");
                        }
                        hotelDetailMap.put("@StarRating", joHotelDetail.optString("@StarRating"));
                        hotelDetailMap.put("@Location", joHotelDetail.optString("@Location"));
                        hotelDetailMap.put("@HotelDesc", toCamelCase(joHotelDetail.optString("@HotelDesc")));
                    } else {
                        // Null, as opposed to an empty map, tells callers that the response
                        // carried no HotelDetails.
                        hotelDetailMap = null;
                    }

                    // FacilityName may arrive as an array or as a single string. A missing or
                    // non-object HotelFacilities, or one without FacilityName, sets the map to null.
                    if (jo.has("HotelFacilities")) {
                        JSONObject joHotelFacilities = jo.optJSONObject("HotelFacilities");
                        if (joHotelFacilities != null) {
                            if (joHotelFacilities.optJSONArray("FacilityName") != null) {
                                JSONArray jaHotelFacilities = joHotelFacilities.getJSONArray("FacilityName");
                                ArrayList<String> strings = new ArrayList<>();

                                for (int l = 0; l < jaHotelFacilities.length(); l++)
                                    strings.add(jaHotelFacilities.getString(l));

                                hotelFacilitiesMap.put("HotelFacilities", strings);
                            } else if (joHotelFacilities.has("FacilityName")) {
                                ArrayList<String> strings = new ArrayList<>();
                                strings.add(joHotelFacilities.optString("FacilityName"));
                                hotelFacilitiesMap.put("HotelFacilities", strings);
                            } else {
                                hotelFacilitiesMap = null;
                            }
                        } else {
                            hotelFacilitiesMap = null;
                        }
                    } else {
                        hotelFacilitiesMap = null;
                    }

                    // Mirrors the hotel facilities block, except that an object without
                    // FacilityName leaves the map empty instead of null.
                    if (jo.has("RoomFacilities")) {
                        JSONObject joRoomFacilities = jo.optJSONObject("RoomFacilities");
                        if (joRoomFacilities != null) {
                            if (joRoomFacilities.optJSONArray("FacilityName") != null) {
                                JSONArray jaRoomFacilities = joRoomFacilities.getJSONArray("FacilityName");
                                ArrayList<String> strings = new ArrayList<>();
                                for (int l = 0; l < jaRoomFacilities.length(); l++)
                                    strings.add(jaRoomFacilities.getString(l));
                                roomFacilitiesMap.put("RoomFacilities", strings);
                            } else if (joRoomFacilities.has("FacilityName")) {
                                ArrayList<String> strings = new ArrayList<>();
                                strings.add(joRoomFacilities.optString("FacilityName"));
                                roomFacilitiesMap.put("RoomFacilities", strings);
                            }
                        } else {
                            roomFacilitiesMap = null;
                        }
                    } else {
                        roomFacilitiesMap = null;
                    }

                    if (jo.has("HotelImages")) {
                        JSONObject joHotelImages = jo.optJSONObject("HotelImages");
                        if (joHotelImages != null) {
                            // ImagePath may be an array of objects or a single object. Any other
                            // shape leaves the list empty rather than null.
                            if (joHotelImages.optJSONArray("ImagePath") != null) {
                                JSONArray jaHotelImages = joHotelImages.getJSONArray("ImagePath");

                                for (int k = 0; k < jaHotelImages.length(); k++) {
                                    HashMap<String, String> hm = new HashMap<>();
                                    // The try around each element means a non-object entry is
                                    // skipped while the rest are still added.
                                    try {
                                        if (jaHotelImages.getJSONObject(k).has("@ImageName"))
                                            hm.put("@ImageName", jaHotelImages.getJSONObject(k).getString("@ImageName"));
                                        else
                                            hm.put("@ImageName", "");

                                        if (jaHotelImages.getJSONObject(k).has("#text"))
                                            hm.put("#text", jaHotelImages.getJSONObject(k).getString("#text"));
                                        else
                                            hm.put("#text", "");

                                        hotelImageList.add(hm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (joHotelImages.optJSONObject("ImagePath") != null) {
                                HashMap<String, String> hm = new HashMap<>();

                                if (joHotelImages.optJSONObject("ImagePath").has("@ImageName"))
                                    hm.put("@ImageName", joHotelImages.optJSONObject("ImagePath").getString("@ImageName"));
                                else
                                    hm.put("@ImageName", "");

                                if (joHotelImages.optJSONObject("ImagePath").has("#text"))
                                    hm.put("#text", joHotelImages.optJSONObject("ImagePath").getString("#text"));
                                else
                                    hm.put("#text", "");

                                hotelImageList.add(hm);
                            }
                        } else {
                            hotelImageList = null;
                        }
                    } else {
                        hotelImageList = null;
                    }

                    /* Hotel Details With Room */
                    JSONObject joHotelWithRoom = jo.getJSONObject("Hotel");

                    // If Hotel or its @HName is missing, parsing stops with hotelWithRoomMap empty
                    // and no rooms added.
                    hotelWithRoomMap.put("@HName", toCamelCase(joHotelWithRoom.getString("@HName")));

                    // @HDes and @Add become "N/A" when missing or empty, and are case-normalised
                    // otherwise. The coordinates, prices and rating below are copied as raw
                    // strings, "" when absent.
                    if (joHotelWithRoom.has("@HDes")) {
                        if (joHotelWithRoom.optString("@HDes").equals("")) {
                            hotelWithRoomMap.put("@HDes", "N/A");
                        } else {
                            hotelWithRoomMap.put("@HDes", toCamelCase(joHotelWithRoom.getString("@HDes")));
                        }
                    } else {
                        hotelWithRoomMap.put("@HDes", "N/A");
                    }

                    if (joHotelWithRoom.has("@Add")) {
                        if (joHotelWithRoom.optString("@Add").equals("")) {
                            hotelWithRoomMap.put("@Add", "N/A");
                        } else {
                            hotelWithRoomMap.put("@Add", toCamelCase(joHotelWithRoom.getString("@Add")));
                        }
                    } else {
                        hotelWithRoomMap.put("@Add", "N/A");
                    }

                    hotelWithRoomMap.put("@Front_Image", joHotelWithRoom.optString("@Front_Image"));
                    hotelWithRoomMap.put("@Lattitude", joHotelWithRoom.optString("@Lattitude"));
                    hotelWithRoomMap.put("@Longitude", joHotelWithRoom.optString("@Longitude"));
                    hotelWithRoomMap.put("@Max_Price", joHotelWithRoom.optString("@Max_Price"));
                    hotelWithRoomMap.put("@Min_Price", joHotelWithRoom.optString("@Min_Price"));
                    hotelWithRoomMap.put("@Star_Rating", joHotelWithRoom.optString("@Star_Rating"));

                    // Rooms is required. If it is missing, parsing throws and roomDetailList stays
                    // empty.
                    JSONObject joRoom = joHotelWithRoom.getJSONObject("Rooms");

                    // Room is either a single object or an array. A single room gets index 0 and
                    // array entries get their position z, which parseRoomDetail stores as
                    // RoomIndexInResponse. If Room is neither, getJSONArray throws.
                    if (joRoom.optJSONObject("Room") != null) {
                        // Any non-null discount type selects the discount overload. Otherwise the
                        // plain overload stores a @Special_Price of "0".
                        if (discountTypeForAllAvail != null) {
                            parseRoomDetail(joRoom.getJSONObject("Room"), applyDiscount, discountTypeForAllAvail, discountMinValueForAllAvail, discountMaxValueForAllAvail, discountValue, nights, 0);
                        } else {
                            parseRoomDetail(joRoom.getJSONObject("Room"), 0);
                        }
                    } else {
                        JSONArray jsonArrayRooms = joRoom.getJSONArray("Room");

                        for (int z = 0; z < jsonArrayRooms.length(); z++) {
                            if (discountTypeForAllAvail != null) {
                                parseRoomDetail(jsonArrayRooms.getJSONObject(z), applyDiscount, discountTypeForAllAvail, discountMinValueForAllAvail, discountMaxValueForAllAvail, discountValue, nights, z);
                            } else {
                                parseRoomDetail(jsonArrayRooms.getJSONObject(z), z);
                            }


                        }
                    }
                } else {
                    // An Error response still yields a result if it carries a Hotel; without one,
                    // the whole call returns null. The code below repeats the normal branch's
                    // Hotel and room parsing.
                    if (!jo.has("Hotel")) {
                        return null;
                    }
                    JSONObject joHotelWithRoom = jo.getJSONObject("Hotel");
                    hotelWithRoomMap.put("@HName", toCamelCase(joHotelWithRoom.getString("@HName")));

                    if (joHotelWithRoom.has("@HDes")) {
                        if (joHotelWithRoom.optString("@HDes").equals("")) {
                            hotelWithRoomMap.put("@HDes", "N/A");
                        } else {
                            hotelWithRoomMap.put("@HDes", toCamelCase(joHotelWithRoom.getString("@HDes")));
                        }
                    } else {
                        hotelWithRoomMap.put("@HDes", "N/A");
                    }

                    if (joHotelWithRoom.has("@Add")) {
                        if (joHotelWithRoom.optString("@Add").equals("")) {
                            hotelWithRoomMap.put("@Add", "N/A");
                        } else {
                            hotelWithRoomMap.put("@Add", toCamelCase(joHotelWithRoom.getString("@Add")));
                        }
                    } else {
                        hotelWithRoomMap.put("@Add", "N/A");
                    }

                    hotelWithRoomMap.put("@Front_Image", joHotelWithRoom.optString("@Front_Image"));
                    hotelWithRoomMap.put("@Lattitude", joHotelWithRoom.optString("@Lattitude"));
                    hotelWithRoomMap.put("@Longitude", joHotelWithRoom.optString("@Longitude"));
                    hotelWithRoomMap.put("@Max_Price", joHotelWithRoom.optString("@Max_Price"));
                    hotelWithRoomMap.put("@Min_Price", joHotelWithRoom.optString("@Min_Price"));
                    hotelWithRoomMap.put("@Star_Rating", joHotelWithRoom.optString("@Star_Rating"));

                    JSONObject joRoom = joHotelWithRoom.getJSONObject("Rooms");

                    if (joRoom.optJSONObject("Room") != null) {
                        if (discountTypeForAllAvail != null) {
                            parseRoomDetail(joRoom.getJSONObject("Room"), applyDiscount, discountTypeForAllAvail, discountMinValueForAllAvail, discountMaxValueForAllAvail, discountValue, nights, 0);
                        } else {
                            parseRoomDetail(joRoom.getJSONObject("Room"), 0);
                        }
                    } else {
                        JSONArray jsonArrayRooms = joRoom.getJSONArray("Room");

                        for (int z = 0; z < jsonArrayRooms.length(); z++) {
                            if (discountTypeForAllAvail != null) {
                                parseRoomDetail(jsonArrayRooms.getJSONObject(z), applyDiscount, discountTypeForAllAvail, discountMinValueForAllAvail, discountMaxValueForAllAvail, discountValue, nights, z);
                            } else {
                                parseRoomDetail(jsonArrayRooms.getJSONObject(z), z);
                            }


                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also reached after a caught JSONException, so callers get a partly filled object
            // rather than null.
            return this;
        } else {
            return null;
        }
    }

    private void parseRoomDetail(JSONObject object, int roomIndex) {
        HashMap<String, String> hotelsRooms = new HashMap<>();
        try {
            hotelsRooms.put("@RIndex", object.getString("@RIndex"));
            hotelsRooms.put("RoomIndexInResponse", roomIndex + "");
            hotelsRooms.put("@RID", object.optString("@RID"));
            hotelsRooms.put("@HID", object.optString("@HID"));
            hotelsRooms.put("@City_Code", object.optString("@City_Code"));
            // Trims only non-empty values. toCamelCase returns "" for an empty string, so an
            // absent @Type or @Meal_Des ends up as "".
            if (object.optString("@Type").equals("")) {
                hotelsRooms.put("@Type", toCamelCase(object.optString("@Type")));
            } else {
                hotelsRooms.put("@Type", toCamelCase(object.optString("@Type").trim()));
            }
            if (object.optString("@Meal_Des").equals("")) {
                hotelsRooms.put("@Meal_Des", toCamelCase(object.optString("@Meal_Des")));
            } else {
                hotelsRooms.put("@Meal_Des", toCamelCase(object.optString("@Meal_Des").trim()));
            }
            hotelsRooms.put("@CID", object.optString("@CID"));
            hotelsRooms.put("@ExtraBed", object.optString("@ExtraBed"));
            hotelsRooms.put("@OfferDescription", object.optString("@OfferDescription"));
            hotelsRooms.put("@Comp_Price_Net", object.optString("@Comp_Price_Net"));
            hotelsRooms.put("@Gross_Price", object.optString("@Gross_Price"));
            // Without discount settings there is no special price, and "0" marks that.
            hotelsRooms.put("@Special_Price", "0");
            hotelsRooms.put("@OtherCharges", object.optString("@OtherCharges"));
            roomDetailList.add(hotelsRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseRoomDetail(JSONObject jsonObjectRoom, String applyDiscountForHotelAllAvail, String discountTypeForAllAvail, String discountMinValueForAllAvail, String discountMaxValueForAllAvail, String discountValue, int totalNights, int roomIndex) {
        // Get detail of room from hotel and apply discount

        Double grossValue = Double.parseDouble(jsonObjectRoom.optString("@Gross_Price"));
        String double_price = null;
        // The discount applies only when the gross price lies within the inclusive bounds. Outside
        // them, double_price stays null and @Special_Price is stored as "0".
        if (grossValue >= Double.parseDouble(discountMinValueForAllAvail) && grossValue <= Double.parseDouble(discountMaxValueForAllAvail)) {
            // An applyDiscountForHotelAllAvail of "True" (any case) multiplies the discount by
            // totalNights. A discountTypeForAllAvail of "True" makes discountValue a percentage;
            // any other value makes it a flat amount. With gross 200, discount 10 and 3 nights,
            // the per-night percentage gives 200 - 200*10*3/100 = 140.0 and the per-night flat
            // amount gives 200 - 30 = 170.0. Without nights, they give 180.0 and 190.0.
            if (applyDiscountForHotelAllAvail.equalsIgnoreCase("True")) {
                if (discountTypeForAllAvail.equalsIgnoreCase("True")) {
                    double_price = String.valueOf((grossValue - (grossValue * Double.parseDouble(discountValue) * totalNights) / 100));
                } else {
                    double_price = String.valueOf((grossValue - (Double.parseDouble(discountValue) * totalNights)));
                }
            } else {
                if (discountTypeForAllAvail.equalsIgnoreCase("True")) {
                    double_price = String.valueOf((grossValue - (grossValue * Double.parseDouble(discountValue)) / 100));
                } else {
                    double_price = String.valueOf((grossValue - (Double.parseDouble(discountValue))));
                }
            }
        }

        HashMap<String, String> hotelsRooms = new HashMap<>();
        try {
            hotelsRooms.put("@RIndex", jsonObjectRoom.getString("@RIndex"));
            hotelsRooms.put("RoomIndexInResponse", roomIndex + "");
            hotelsRooms.put("@RID", jsonObjectRoom.optString("@RID"));
            hotelsRooms.put("@HID", jsonObjectRoom.optString("@HID"));
            hotelsRooms.put("@City_Code", jsonObjectRoom.optString("@City_Code"));
            if (jsonObjectRoom.optString("@Type").equals("")) {
                hotelsRooms.put("@Type", toCamelCase(jsonObjectRoom.optString("@Type")));
            } else {
                hotelsRooms.put("@Type", toCamelCase(jsonObjectRoom.optString("@Type").trim()));
            }
            if (jsonObjectRoom.optString("@Meal_Des").equals("")) {
                hotelsRooms.put("@Meal_Des", toCamelCase(jsonObjectRoom.optString("@Meal_Des")));
            } else {
                hotelsRooms.put("@Meal_Des", toCamelCase(jsonObjectRoom.optString("@Meal_Des").trim()));
            }
            hotelsRooms.put("@CID", jsonObjectRoom.optString("@CID"));
            hotelsRooms.put("@ExtraBed", jsonObjectRoom.optString("@ExtraBed"));
            hotelsRooms.put("@OfferDescription", jsonObjectRoom.optString("@OfferDescription"));
            hotelsRooms.put("@Comp_Price_Net", jsonObjectRoom.optString("@Comp_Price_Net"));
            hotelsRooms.put("@Gross_Price", jsonObjectRoom.optString("@Gross_Price"));

            // String.valueOf of a double always has a decimal part, so a discounted price reads
            // like "140.0", while "0" means no discount applied.
            if (double_price != null) {
                hotelsRooms.put("@Special_Price", double_price);
            } else {
                hotelsRooms.put("@Special_Price", "0");
            }
            hotelsRooms.put("@OtherCharges", jsonObjectRoom.optString("@OtherCharges"));
            roomDetailList.add(hotelsRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Capitalises the first letter of each word, lowercases the rest and strips "&amp;"
    private static String toCamelCase(String s) {
        String camelCaseString = "";
        // Empty input returns "" before any character is read.
        if (s.length() == 0) {
            return "";
        }
        if (s.contains("&amp;")) {
            s = s.replace("&amp;", "");
        }
        // Only a space starts a new word, and "&amp;" vanishes rather than becoming "&". "GRAND
        // &amp; SPA-RESORT" gives "Grand  Spa-resort", with two spaces.
        camelCaseString = String.valueOf(Character.toUpperCase(s.charAt(0)));

        // Index 0 was already upper-cased, so the loop starts at 1 and compares each character
        // with the one before it.
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (s.charAt(i - 1) == ' ') {
                camelCaseString = camelCaseString + Character.toUpperCase(c);
            } else {
                camelCaseString = camelCaseString + Character.toLowerCase(c);
            }
        }
        return camelCaseString;
    }
}
