/*
 * Filters a JSON city list by a search term. fromJson stores the term, accepts "Cities"/"City" as
 * either a single object or an array, and parse keeps only cities whose name or code contains the
 * term regardless of case.
 */
package com.alrovex.base.dto;

import com.alrovex.hotel.models.CityListItem;
import com.alrovex.utils.GlobalUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListResponse {

	/**
	 * The search term used by parse, not a parsed result.
	 */
	private String cityName;
	private ArrayList<CityListItem> list;

	private void setCityList(ArrayList<CityListItem> items) {

		this.list = items;
	}

	public ArrayList<CityListItem> getCityList() {

		return list;
	}

	public CityListResponse fromJson(String string, String cityName) {

		this.cityName = cityName;
		if (!GlobalUtil.isNull(string)) {
			JSONObject object = null;
			try {
				object = new JSONObject(string);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (object != null) {
				// Created before parsing, so a JSONException partway through an array leaves the
				// matches found before the failing entry.
				list = new ArrayList<CityListItem>();
				try {
					JSONObject resultObject = object.getJSONObject("Cities");
					JSONObject cityObject = resultObject.optJSONObject("City");
					if (cityObject == null) {
						JSONArray array = resultObject.getJSONArray("City");
						for (int index = 0; index < array.length(); index++) {
							cityObject = array.getJSONObject(index);
							parse(cityObject);
						}
					} else {
						parse(cityObject);
					}
					setCityList(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return this;
	}

	private void parse(JSONObject object) throws JSONException {

		// For example, the term "lon" matches a city named "London" and "dxb" matches the code
		// "DXB"; a missing @CityName or @CityCode throws and ends the loop.
		if (object.getString("@CityName").toLowerCase().contains(cityName.toLowerCase())
				|| object.getString("@CityCode").toLowerCase().contains(cityName.toLowerCase())) {
			CityListItem item = new CityListItem();
			item.setCityName(object.getString("@CityName"));
			item.setCityCode(object.getString("@CityCode"));
			item.setCountryName(object.getString("@CountryName"));
			item.setCountryCode(object.getString("@CountryCode"));
			list.add(item);
		}
	}
}
