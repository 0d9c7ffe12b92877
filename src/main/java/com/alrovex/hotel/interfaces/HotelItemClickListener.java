package com.alrovex.hotel.interfaces;

/**
 * Receives the tapped hotel's details, all passed as strings.
 */
public interface HotelItemClickListener {
    public void onItemClick(String hotelId,String hotelName,String cityName,String stateName,String checkinDate,String checkoutDate,String hotelRating);
}
