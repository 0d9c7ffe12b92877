/*
 * Shows recent hotel searches, one row per stored map with keys CityName, CityCountryName,
 * NoOfRoom, PaxCount, Currency, CheckInDate and CheckOutDate. getView builds the row text by
 * splitting stored strings: PaxCount into adult and child counts, and each date on "/" keeping its
 * first two parts. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.alrovex.hotel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentSearchHotelListAdapter extends BaseAdapter {

	private Context _context;
	private ArrayList<HashMap<String,String>> recentSearchHotelList;

	public RecentSearchHotelListAdapter(Context context, ArrayList<HashMap<String, String>> hotel_recent_search_list) {
		_context = context;
		recentSearchHotelList = hotel_recent_search_list;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs every bound position at verbose level.
		Log.v("ConvertView", String.valueOf(position));
		final ViewHolder holder;

		// Views are looked up once per inflated row; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.hotel_recentsearch_listitem, null);

			holder = new ViewHolder();
			holder.txtSearchedCity = (TextView) convertView.findViewById(R.id.destination_textview);
			holder.txtJourneyDate = (TextView) convertView.findViewById(R.id.date_textview);
			holder.txtPaxDetails = (TextView) convertView.findViewById(R.id.pax_textview);
			holder.txtCurrency = (TextView) convertView.findViewById(R.id.currency_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String,String> recent_search_hotel_list_hash = recentSearchHotelList.get(position);

		// PaxCount holds adult and child counts separated by a comma; "2,1" with NoOfRoom "1"
		// shows "1 Room,  2 ADT, 1 CHD". A value with no comma has no second part and throws
		// ArrayIndexOutOfBoundsException.
		String [] paxAdultCount = recent_search_hotel_list_hash.get("PaxCount").split(",");
		holder.txtPaxDetails.setText(String.format("%s Room,  %s ADT, %s CHD",
				recent_search_hotel_list_hash.get("NoOfRoom"),paxAdultCount[0],paxAdultCount[1]));
		holder.txtSearchedCity.setText(String.format("%s, %s", recent_search_hotel_list_hash.get("CityName"),
				recent_search_hotel_list_hash.get("CityCountryName")));
		holder.txtCurrency.setText(recent_search_hotel_list_hash.get("Currency"));
		String checkInDateTimeStamp = recent_search_hotel_list_hash.get("CheckInDate");
		// Only the parts before the first and second slash are shown, so "a/b/c" shows as "a b"; a
		// date with no slash has no second part and throws.
		String checkInDate[] = checkInDateTimeStamp.split("/");
		String checkOutDateTimeStamp = recent_search_hotel_list_hash.get("CheckOutDate");
		String checkOutDate[] = checkOutDateTimeStamp.split("/");
		// Shows check-in and check-out as two shortened dates joined by a dash.
		holder.txtJourneyDate.setText(String.format("%s %s - %s %s",checkInDate[0],checkInDate[1],
				checkOutDate[0],checkOutDate[1]));
		return convertView;

	}

	@Override
	public int getCount() {
		return recentSearchHotelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters in this package, this returns the row's map rather than the
		// position.
		return recentSearchHotelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView txtPaxDetails,txtSearchedCity,txtJourneyDate,txtCurrency;
	}
}
