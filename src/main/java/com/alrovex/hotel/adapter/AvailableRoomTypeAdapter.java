/*
 * Builds the rows of a hotel's room-offer list, one row per map in the supplied list. The
 * constructor reads the currency label, the conversion rate and the stay duration once, and picks
 * a font by language code. getView reuses rows through a ViewHolder kept in the view tag and fills
 * each row from the map's "@"-prefixed keys, converting prices by the stored rate. Both row
 * buttons call back into the context, so the adapter must be created with an
 * ActivityReviewHotelDetails.
 */
package com.alrovex.hotel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.activities.ActivityReviewHotelDetails;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableRoomTypeAdapter extends BaseAdapter {

	private ArrayList<HashMap<String,String>> room_details_list;
	private LayoutInflater inflater;
	private Typeface custom_font_regular;
	private Context mContext;
	/**
	 * Currency label and conversion rate from the app master JSON; both stay null if that JSON
	 * fails to parse or lacks a key, and getView then cannot convert prices.
	 */
	private String grossCurrency;
	private String grossROE;
	private String langCode;
    /**
     * Stay length in nights as a string; getView compares it with "1" to choose singular or plural
     * wording.
     */
    private String duration ;
    private int mRoomCount;

	public AvailableRoomTypeAdapter(Context context,
			ArrayList<HashMap<String, String>> room_details_list, String langCode,int roomCount) {
		super();
		this.room_details_list = room_details_list;
		this.mContext = context;
		this.langCode = langCode;
        this.mRoomCount=roomCount;
		inflater=LayoutInflater.from(mContext);

		// The app master is stored as a JSON string in shared preferences, so it is parsed here
		// once rather than on every row bind.
		try {
			JSONObject appMaster = new JSONObject(FlyWithUsSharedPreference.getAppMaster(mContext));
			grossCurrency = appMaster.getString("@Gross_Curr");
			grossROE = appMaster.getString("@Gross_ROE");
		} catch (JSONException e) {
			e.printStackTrace();
		}

        duration = FlyWithUsSharedPreference.getDuration(context);


		// Only the exact code "Ar" selects the Kufi font; any other value, including "ar", gets
		// the Sans font.
		if(langCode.equals("Ar")) {
            custom_font_regular = Typeface.createFromAsset(mContext.getResources().getAssets(),
                    "fonts/DroidKufi-Regular.ttf");
        }
		else
            custom_font_regular = Typeface.createFromAsset(mContext.getResources().getAssets(),
                    "fonts/DroidSans-Regular.ttf");
	}

	@Override
	public int getCount() {
		return room_details_list.size();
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
		OnButtonClickListener mButtonListener;
		// A row is inflated and its views looked up only when the list has no recycled view to
		// hand over.
		if(convertView==null)
		{

			// The layout is fixed at inflation, so a recycled row keeps the layout chosen for this
			// adapter's language.
			if(langCode.equals("Ar")) {
                convertView=inflater.inflate(R.layout.hotel_available_roomtype_row_ar, parent, false);
            }
			else
                convertView=inflater.inflate(R.layout.hotel_available_roomtype_row, parent, false);

			holder=new ViewHolder();
			holder.roomType =(TextView) convertView.findViewById(R.id.textViewType);
			holder.roomMealDescription=(TextView) convertView.findViewById(R.id.textViewMealDesc);
			holder.originalRoomPriceTextView =(TextView) convertView.findViewById(R.id.textViewPrice);
			holder.roomCurrency=(TextView) convertView.findViewById(R.id.textViewCurrency);
			holder.roomCurrency2=(TextView) convertView.findViewById(R.id.textViewCurrency2);
            holder.specialRoomPriceTextView =(TextView) convertView.findViewById(R.id.textViewPrice2);
			holder.roomCount =(TextView) convertView.findViewById(R.id.textViewRoomCount);
			holder.roomCount.setTypeface(custom_font_regular);
			holder.buttonBookNow=(Button) convertView.findViewById(R.id.button1);
			holder.buttonBookNow.setTypeface(custom_font_regular);
			holder.buttonCancellationPolicy=(TextView) convertView.findViewById(R.id.btnCancellationPolicy);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.priceLayout);
            holder.offerImageView = (ImageView)convertView.findViewById(R.id.imgOffer);
            // Storing the holder in the tag lets later binds skip the findViewById lookups.
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String,String> room_details_hash = room_details_list.get(position);

        // INVISIBLE rather than GONE keeps the offer icon's space, so rows with and without an
        // offer line up.
        if(!room_details_hash.get("@OfferDescription").equalsIgnoreCase("")) {
            holder.offerImageView.setVisibility(View.VISIBLE);
        }
        else
            holder.offerImageView.setVisibility(View.INVISIBLE);

        holder.roomType.setText(room_details_hash.get("@Type"));
        holder.roomMealDescription.setText(room_details_hash.get("@Meal_Des"));
        holder.originalRoomPriceTextView.setText("");
        // The gross price is multiplied by the rate and rounded to a whole number; for example
        // "120.5" at a rate of "3.75" gives 451.875, shown as " 452 ".
        String originalRoomPrice =  String.valueOf(Math.round(Double.parseDouble(room_details_hash.get("@Gross_Price"))
                * Double.parseDouble(grossROE)));

        holder.originalRoomPriceTextView.setText(String.format(" %s ",originalRoomPrice));
        holder.roomCurrency.setText(String.format(" %s ",grossCurrency));
        holder.roomCurrency2.setText(String.format(" %s ",grossCurrency));
        // A duration of "1" gives "1 night / 2 room" for two rooms; any other value gives the
        // plural, such as "3 nights / 2 room".
        if(duration.equals("1"))
            holder.roomCount.setText(String.format("%s night / %s room",duration,String.valueOf(mRoomCount)));
        else
            holder.roomCount.setText(String.format("%s nights / %s room",duration,String.valueOf(mRoomCount)));

        String specialRoomPrice = room_details_hash.get("@Special_Price");

        // The test is an exact string match, so only "0" hides the special price; a value such as
        // "0.0" takes the else branch and is shown.
        if(specialRoomPrice.equals("0"))
        {
            holder.originalRoomPriceTextView.setBackgroundResource(R.drawable.stroke_line_transparent);
            holder.priceLayout.setVisibility(View.GONE);
        }
        else {
            holder.originalRoomPriceTextView.setBackgroundResource(R.drawable.stroke_line_blue);
            holder.priceLayout.setVisibility(View.VISIBLE);
            // The special price is converted like the gross price; for example "100" at rate
            // "3.75" gives 375.
            String specialPrice =  String.valueOf(Math.round(Double.parseDouble(grossROE) *
                    Double.parseDouble(specialRoomPrice)));
            holder.specialRoomPriceTextView.setText(String.format(" %s ",specialPrice));
        }

		// A new listener is made on every bind because a recycled row must report its current
		// position, not the one it was first built for.
		mButtonListener = new OnButtonClickListener(position);
		holder.buttonBookNow.setOnClickListener(mButtonListener);
		holder.buttonCancellationPolicy.setOnClickListener(mButtonListener);

		return convertView;
	}

	/**
	 * Caches the row's child views so that a recycled row needs no new lookups.
	 */
	private class ViewHolder {
        LinearLayout priceLayout;
        TextView roomType,roomMealDescription,originalRoomPriceTextView,roomCount,specialRoomPriceTextView,
        roomCurrency,roomCurrency2;
		Button buttonBookNow;
		TextView buttonCancellationPolicy;
        ImageView offerImageView;
	}

	/**
	 * Shared by both row buttons; onClick uses the clicked view's id to tell them apart.
	 */
	private class OnButtonClickListener implements View.OnClickListener{

		private int mPosition;

		OnButtonClickListener(int position)
		{
			mPosition=position;
		}

		@Override
		public void onClick(View v) {
			// The cast fails with ClassCastException if the adapter was built with any other
			// context.
			ActivityReviewHotelDetails listener = (ActivityReviewHotelDetails) mContext;
			// Book Now passes the room index as an int plus the type, meal, unconverted gross
			// price and unconverted special price strings.
			if(v.getId()==R.id.button1)
                listener.onBookNowButtonClick(Integer.parseInt(room_details_list.get(mPosition).get("RoomIndexInResponse")),
                        room_details_list.get(mPosition).get("@Type"),room_details_list.get(mPosition).get("@Meal_Des"),
                        room_details_list.get(mPosition).get("@Gross_Price"),
                        room_details_list.get(mPosition).get("@Special_Price"));
			else if (v.getId() == R.id.btnCancellationPolicy)
                listener.onCancellationPolicyButtonClick(Integer.parseInt(room_details_list.get(mPosition).get("RoomIndexInResponse")));
		}

	}

}
