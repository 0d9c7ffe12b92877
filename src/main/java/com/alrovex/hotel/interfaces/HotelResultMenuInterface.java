/*
 * Callbacks for the result filter menu: reset, apply, rating checkbox toggles, criteria filtering
 * and menu button.
 */
package com.alrovex.hotel.interfaces;

public interface HotelResultMenuInterface {
    public void onResetButtonClick();

    public void onApplyFilterButtonClick();

    public void onHotelRatingCheckBoxClick(int position, boolean isChecked);

    public void filterHotels(String criteria);

    public void onFilterMenuButtonClick();
}
