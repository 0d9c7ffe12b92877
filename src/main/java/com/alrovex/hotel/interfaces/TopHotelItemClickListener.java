/*
 * Callback receiving the list position of a tapped top hotel item.
 */
package com.alrovex.hotel.interfaces;

public interface TopHotelItemClickListener {
    public void onItemClick(int position);
}
