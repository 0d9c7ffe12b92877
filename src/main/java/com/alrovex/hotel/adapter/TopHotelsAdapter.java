/*
 * Shows a list of hotels in a RecyclerView, one row per map of string fields. The owner hands in
 * the data with setTopHotelList and a tap handler with setClickListener. onBindViewHolder copies
 * the "@HotelName", "@Rating", "@Currency", "@Price" and "@Image" values of the map at each
 * position into that row's views, and loads the image through Picasso. A tap on a row travels from
 * the holder back to the listener as an adapter position, which the owner maps onto its own list.
 */
package com.alrovex.hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrovex.hotel.interfaces.TopHotelItemClickListener;
import com.pk.flywithus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class TopHotelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * This is the only view type the adapter produces. getItemViewType returns it for every
     * position, so onCreateViewHolder always takes its inflate branch.
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * Starts empty so that getItemCount is 0 before any list has been set.
     */
    private ArrayList<HashMap<String,String>> mTopHotelsList = new ArrayList<>();
    private TopHotelItemClickListener clickListener;

    public TopHotelsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing false lets RecyclerView attach the row itself, while the parent still
            // supplies the layout params.
            View view = inflater.inflate(R.layout.top_hotel_list_row, parent, false);
            viewHolder = new HotelItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotelItemViewHolder){
            // Every value shown in the row comes from this map. The rating text goes through
            // Float.parseFloat, so "3.5" shows three and a half stars, while a null or non-numeric
            // value throws.
            HashMap<String,String> hashMapData = mTopHotelsList.get(position);

            ((HotelItemViewHolder) holder).hotelName.setText(hashMapData.get("@HotelName"));
            ((HotelItemViewHolder) holder).hotelRating.setRating(Float.parseFloat(hashMapData.get("@Rating")));
            ((HotelItemViewHolder) holder).currency.setText(String.format("%s ",hashMapData.get("@Currency")));
            ((HotelItemViewHolder) holder).price.setText(hashMapData.get("@Price"));

            // An empty "@Image" value loads the local thumb drawable instead. With a URL, fit()
            // scales the download to the ImageView, and thumb shows until the image arrives.
            if (!hashMapData.get("@Image").equals(""))
                Picasso.with(mContext)
                        .load(hashMapData.get("@Image"))
                        .fit()
                        .placeholder(R.drawable.thumb)
                        .into(((HotelItemViewHolder) holder).hotelImage);
            else
                Picasso.with(mContext)
                        .load(R.drawable.thumb)
                        .placeholder(R.drawable.thumb)
                        .into(((HotelItemViewHolder) holder).hotelImage);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mTopHotelsList.size();
    }

    public void setTopHotelList(ArrayList<HashMap<String, String>> hotelList) {
        // A null argument becomes an empty list, so getItemCount and binding never see null.
        // Otherwise the caller's list object itself is kept, not a copy.
        if (hotelList == null)
            mTopHotelsList = new ArrayList<>();
        else
            mTopHotelsList = hotelList;
    }

    public void setClickListener(TopHotelItemClickListener listener){
        clickListener = listener;
    }

    private class HotelItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView hotelName;
        RatingBar hotelRating;
        TextView currency;
        TextView price;
        ImageView hotelImage;

        private HotelItemViewHolder(View itemView) {
            super(itemView);

            hotelName = itemView.findViewById(R.id.txtHotelName);
            hotelRating = itemView.findViewById(R.id.ratingBar);
            currency = itemView.findViewById(R.id.txtCurrency);
            price = itemView.findViewById(R.id.txtHotelPrice);
            hotelImage = itemView.findViewById(R.id.imgHotelImage);

            // Makes the whole row clickable and routes the tap to onClick below.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (clickListener != null){
                // Reports the position at the moment of the tap. RecyclerView gives NO_POSITION
                // (-1) if the row has no current adapter position.
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
