/*
 * Lists amenity strings, one TextView row per entry, using the Arabic row layout when the language
 * code is "Ar". Rows are recycled: the holder kept in the view tag holds the TextView, and each
 * bind writes the string for the position.
 */
package com.alrovex.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pk.flywithus.R;

import java.util.ArrayList;

public class HotelOrRoomAmenitiesAdapter extends BaseAdapter {

    /**
     * Each entry is shown as given; the list size is the row count.
     */
    private ArrayList<String> hotel_amenities_list;
    private LayoutInflater inflater;
    private String langCode;

    public HotelOrRoomAmenitiesAdapter(Context mContext, ArrayList<String> hotel_amenities_list, String langCode) {
        super();
        this.hotel_amenities_list = hotel_amenities_list;
        this.langCode = langCode;
        inflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return hotel_amenities_list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null)
        {

            // The layout is chosen only when a row is first inflated, which is consistent because
            // langCode is fixed for the adapter's life.
            if(langCode.equals("Ar"))
                convertView=inflater.inflate(R.layout.hotel_or_room_amenities_row_ar, parent, false);
            else
                convertView=inflater.inflate(R.layout.hotel_or_room_amenities_row, parent, false);

            holder=new ViewHolder();
            holder.hotelAmenity =(TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is cleared first and then set to the entry for this position, so a recycled row
        // never keeps the previous entry's text.
        holder.hotelAmenity.setText("");
        holder.hotelAmenity.setText(hotel_amenities_list.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView hotelAmenity;
    }


}
