/*
 * Holds one star-rating option for the hotel filter list, with a flag telling whether it starts
 * out selected.
 */
package com.alrovex.hotel.models;

public class HotelRatingFilterListItem {

	private String hotelRating;

	private boolean selected = false;

	public HotelRatingFilterListItem(String hotelRating, boolean selected) {
		this.hotelRating = hotelRating;
		this.selected = selected;
	}

	public String getHotelRating() {
		return hotelRating;
	}

	public boolean isSelected() {
		return selected;
	}

}
