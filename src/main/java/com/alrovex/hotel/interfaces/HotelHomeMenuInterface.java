/*
 * Callbacks for a tapped recent-search row, given by position, and the recent-search button.
 */
package com.alrovex.hotel.interfaces;

public interface HotelHomeMenuInterface {
    public void onRecentSearchHotelClick(int position);
    public void onRecentSearchButtonClick();
}
