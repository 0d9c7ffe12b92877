/*
 * Binds hotel search results into RecyclerView rows showing name, address, star rating, nights,
 * converted minimum price, an optional special price and an image loaded with Picasso. The
 * constructor reads the promo fields, the currency and conversion rate from the app master JSON,
 * and the night count from the stored duration. Binding never uses the promo fields; they only
 * travel, with the hotel index and a saved amount, to the click listener when a row is tapped.
 * Every position reports the same view type, whose layout depends on the language code.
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

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.interfaces.HotelItemClickListener;
import com.alrovex.hotel.models.HotelResultListItem;
import com.pk.flywithus.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The only view type getItemViewType returns.
     */
    private final int VIEW_TYPE_ITEM = 0;

    private Context mContext;
    private List<HotelResultListItem> mHotelResultList;
    private HotelItemClickListener clickListener;
    /**
     * Promo fields stay null when no promo map is given; savedAmount is rewritten on each click.
     */
    private String currency=null,grossROE=null,discountType,discountAmount,fromAmount,toAmount,savedAmount,
    appliedOn;
    /**
     * Parsed with Integer.parseInt, so a non-numeric stored duration throws NumberFormatException
     * in the constructor.
     */
    private int noOfNights;
    private String mLanguageCode;

    public HotelResultAdapter(Context context, List<HotelResultListItem> hotelResultList,
                              HashMap<String, String> userPromoHashMap,String languageCode)
    {
        mHotelResultList=hotelResultList;
        mContext=context;
        mLanguageCode = languageCode;

        // The promo map is optional; when present, its values are read once here and not again.
        if (userPromoHashMap != null) {
                discountAmount = userPromoHashMap.get("Discount_Amount");
                discountType = userPromoHashMap.get("Discount_Type");
                appliedOn = userPromoHashMap.get("Applied_On");
                fromAmount = userPromoHashMap.get("Amount_From");
                toAmount = userPromoHashMap.get("Amount_To");
        }

        try {
            JSONObject appMaster;
            appMaster = new JSONObject(FlyWithUsSharedPreference.getAppMaster(mContext));
            currency = appMaster.getString("@Gross_Curr");
            grossROE = appMaster.getString("@Gross_ROE");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // The night count is read once, so rows show the duration stored when the adapter was
        // built.
        noOfNights = Integer.parseInt(FlyWithUsSharedPreference.getDuration(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns VIEW_TYPE_ITEM, so the null return below is not reached.
        if (viewType == VIEW_TYPE_ITEM) {
            View view;
            if(mLanguageCode.equals("Ar"))
                view = LayoutInflater.from(mContext).inflate(R.layout.hotel_list_row_ar, parent, false);
            else
                view = LayoutInflater.from(mContext).inflate(R.layout.hotel_list_row_new, parent, false);
            return new HotelItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder always comes from onCreateViewHolder, but the type check guards the cast.
        if (holder instanceof HotelItemViewHolder) {
            HotelResultListItem hotelResultListItem = mHotelResultList.get(position);
            HotelItemViewHolder myViewHolder = (HotelItemViewHolder) holder;

            myViewHolder.hotelName.setText(hotelResultListItem.getHotelName());
            myViewHolder.hotelDescription.setText(hotelResultListItem.getHotelAddress());
            // The rating string must parse as a float, for example "4" shows four stars.
            myViewHolder.hotelRating.setRating(Float.parseFloat(hotelResultListItem.getHotelRating()));
            // The text is always plural, even for one night.
            myViewHolder.txtNoOfNights.setText(String.format("%s nights from    ",String.valueOf(noOfNights)));
            // The minimum price times the rate, rounded; for example "80" at rate "3.75" gives
            // 300.
            String price = String.valueOf(Math.round(Double.parseDouble(hotelResultListItem.getHotelMinPrice())
                    *  Double.parseDouble(grossROE)));
            myViewHolder.hotelCurrency.setText(currency);
            myViewHolder.hotelPrice.setText(String.format(" %s",price));
            String specialPrice = hotelResultListItem.getHotelSpecialPrice();
            // Only the exact string "0" means there is no special price; anything else is
            // converted and shown with a different background on the normal price.
            if(!specialPrice.equals("0"))
            {
                myViewHolder.hotelPrice.setBackgroundResource(R.drawable.stroke_line_orange);
                myViewHolder.hotelSpecialPrice.setVisibility(View.VISIBLE);
                specialPrice = String.valueOf(Math.round(Double.parseDouble(grossROE)
                        *  Double.parseDouble(specialPrice)));
                myViewHolder.hotelSpecialPrice.setText(" " + specialPrice);
            }
            else
            {
                myViewHolder.hotelPrice.setBackgroundResource(R.drawable.stroke_line_transparent);
                myViewHolder.hotelSpecialPrice.setVisibility(View.GONE);
            }

            // An empty URL loads the thumb drawable; otherwise one host name in the URL is
            // replaced before loading, and the thumb also serves as placeholder and error image.
            if(!hotelResultListItem.getHotelImageUrl().equals("")) {
                Picasso.with(mContext).load(hotelResultListItem.getHotelImageUrl().replace("www.hotelbeds.com",
                        "cdn.hotelbeds.com")).fit().centerCrop().error(R.drawable.thumb).placeholder(R.drawable.thumb).into(myViewHolder.hotelImageView);
            }
            else
                Picasso.with(mContext).load(R.drawable.thumb).placeholder(R.drawable.thumb).into(myViewHolder.hotelImageView);

        }
    }

    @Override
    public int getItemCount() {
        // A null result list counts as empty rather than throwing.
        return (mHotelResultList == null) ? 0 : mHotelResultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Until a listener is set, row taps do nothing.
     */
    public void setClickListener(HotelItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    private class HotelItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView hotelName,hotelDescription,hotelPrice,hotelCurrency,perRoomPerNightText,
        txtNoOfNights,hotelSpecialPrice;
        RatingBar hotelRating;
        ImageView hotelImageView;

        private HotelItemViewHolder(View itemView) {
            super(itemView);

            hotelImageView = (ImageView) itemView.findViewById(R.id.imgHotelImage);
            hotelName = (TextView) itemView.findViewById(R.id.txtHotelName);
            hotelRating = (RatingBar) itemView.findViewById(R.id.ratingBar);
            hotelDescription = (TextView) itemView.findViewById(R.id.txtHotelDescription);
            hotelPrice = (TextView) itemView.findViewById(R.id.txtHotelPrice);
            hotelCurrency = (TextView) itemView.findViewById(R.id.txtCurrency);
            perRoomPerNightText=(TextView) itemView.findViewById(R.id.perRoomText);
            txtNoOfNights = (TextView) itemView.findViewById(R.id.noOfNightsTextView);
            hotelSpecialPrice = (TextView) itemView.findViewById(R.id.txtHotelPrice2);
            // The whole row view is clickable, not just a single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (clickListener != null)
            {
                // The position is read at click time so it matches the adapter's current data
                // rather than the position at bind time.
                int position = getAdapterPosition();

                // The saved amount uses unconverted prices: minimum price minus special price. For
                // example, 100 - 85 gives "15.0". A hotel without a special price sends null.
                if(!mHotelResultList.get(position).getHotelSpecialPrice().equals("0"))
                    savedAmount = String.valueOf(Double.parseDouble(mHotelResultList.get(position).getHotelMinPrice())
                    -Double.parseDouble(mHotelResultList.get(position).getHotelSpecialPrice()));
                else
                    savedAmount = null;

                // The promo values are passed exactly as read in the constructor, null when no
                // promo map was given.
                clickListener.onItemClick(mHotelResultList.get(position).getHotelIndex(),
                        discountType,appliedOn,discountAmount,fromAmount,toAmount, savedAmount);
            }
        }
    }
}
