package com.alrovex.hotel.interfaces;

/**
 * Receives the tapped hotel's index and the promo values, all passed as strings.
 */
public interface HotelItemClickListener {
    public void onItemClick(String hotelIndex,String discountType,String appliedOn,String discountAmount,String fromAmount,String toAmount,String savedAmount);
}
