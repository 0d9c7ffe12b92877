package com.alrovex.hotel.models;

public class HotelRatingFilterListItem {

	private String hotelRating;

	private boolean selected = false;

	public HotelRatingFilterListItem(String filter, boolean selected) {
		this.hotelRating = filter;
		this.selected = selected;
	}

	public String getHotelRating() {
		return hotelRating;
	}

	public boolean isSelected() {
		return selected;
	}

}
