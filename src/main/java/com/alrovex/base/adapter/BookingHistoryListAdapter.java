/*
 * Binds booking records, each a String map, to list rows and forwards row taps to the hosting
 * ActivityBookingHistoryList. getView picks the Arabic or default row layout and fills reference,
 * passenger, status and a service label from the map. It then attaches a click listener tied to
 * the position. The row slides up into place the first time a position beyond every earlier one is
 * shown. The context must be that activity, since the listener casts it.
 */
package com.alrovex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrovex.base.activities.ActivityBookingHistoryList;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingHistoryListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> bookingList;
	private Context mContext;
	/**
	 * Highest position animated so far. Starting at -1 lets position 0 animate, and positions
	 * scrolled back to stay still.
	 */
	private int lastPosition = -1;
	private String langCode;
	
	public BookingHistoryListAdapter(Context context,ArrayList<HashMap<String, String>> bookingList,String langCode){
		// Kept by reference, so the caller's later changes appear after notifyDataSetChanged.
		this.bookingList = bookingList;
		this.mContext = context;
		this.langCode = langCode;
		
		inflater = LayoutInflater.from(this.mContext);
	}
	
	@Override
	public int getCount() {
		return bookingList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Only an exact "Ar" selects the _ar layout; every other code uses the default row.
			if(langCode.equals("Ar")){
				convertView = inflater.inflate(R.layout.app_booking_history_listitem_row_ar,parent, false);
			}else{
				convertView = inflater.inflate(R.layout.app_booking_history_listitem_row,parent, false);
			}
			
			holder = new ViewHolder();

			holder.refNoTextView = (TextView)convertView.findViewById(R.id.txtRefNumber);
			holder.serviceNameTextView = (TextView)convertView.findViewById(R.id.txtServiceType);
			holder.paxNameTextView = (TextView)convertView.findViewById(R.id.txtClientName);
			holder.statusTextView = (TextView)convertView.findViewById(R.id.textViewStatus);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The map must hold ReservationRef, PaxName, BookingStatus and ServiceType, since each
		// value is dereferenced. The first three are trimmed before display.
		HashMap<String, String> dataMap = bookingList.get(position);
		holder.refNoTextView.setText(dataMap.get("ReservationRef").trim());
		holder.paxNameTextView.setText(dataMap.get("PaxName").trim());
		holder.statusTextView.setText(dataMap.get("BookingStatus").trim());
		
		String service = dataMap.get("ServiceType");
		// Only HTL, TRF and PKG set a label, compared case-insensitively. Other codes clear the
		// text a recycled row still holds.
		if(service.equalsIgnoreCase("HTL")){
			holder.serviceNameTextView.setText("Hotel");
		}else if(service.equalsIgnoreCase("TRF")){
			holder.serviceNameTextView.setText("Transfer");
		}else if(service.equalsIgnoreCase("PKG")){
			holder.serviceNameTextView.setText("Package");
		}else{
			holder.serviceNameTextView.setText("");
		}

		// A new listener replaces the one a recycled view carried, so a tap reports the record
		// bound last.
		convertView.setOnClickListener(new ItemClickListener(position));

        // Slide in rows the first time they are shown
        if (position > lastPosition)
        {
            // Offsets are fractions of the row's own size. x stays at 0 while y moves from 1.0 to
            // 0, so a 120px row starts 120px below and rises over 600 ms.
            TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
            animate.setDuration(600);
            convertView.startAnimation(animate);
            // For example, after rows 0 to 7 are shown, lastPosition is 7. Binding 3 again skips
            // the animation, while binding 8 runs it and stores 8.
            lastPosition = position;
        }

		
		return convertView;
	}

	private class ViewHolder{
		TextView paxNameTextView;
		TextView statusTextView;
		TextView serviceNameTextView;
		TextView refNoTextView;
	}
	
	private class ItemClickListener implements OnClickListener{
		int mIndex;
	    private ItemClickListener(int position) 
	    {
	        mIndex = position;
	    }
	    
		/**
		 * Hands the activity the map currently at mIndex in the shared list.
		 */
		@Override
		public void onClick(View v) {
			((ActivityBookingHistoryList)mContext).onItemClick(bookingList.get(mIndex));
		}
		
	}
	
}
