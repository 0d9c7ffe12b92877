/*
 * Shows the hotel amenity names passed in the launching intent as a list, through an adapter that
 * also receives the stored language code, and animates the screen away when it closes.
 */
package com.alrovex.hotel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.adapter.HotelOrRoomAmenitiesAdapter;
import com.pk.flywithus.R;

import java.util.ArrayList;

public class ActivityHotelAmenitiesMore extends HotelBaseMainActivity {

	private ListView listView;
	private String langCode;
	
	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing uses the bottom_in/top_out animation rather than the
		// default transition.
		overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		langCode=FlyWithUsSharedPreference.getLanguage(this);
		
		if(langCode.equals("Ar"))
			setContentView(R.layout.hotel_amenities_more);
		else
			setContentView(R.layout.hotel_amenities_more);
			
		Intent intent = getIntent();
		if (intent != null) {
			// The intent must carry a hotel_amenities list: displayHotelAmenities copies it into a
			// new ArrayList, which throws on null.
			ArrayList<String> hotelAmenities = intent.getStringArrayListExtra("hotel_amenities");
			listView = (ListView) findViewById(R.id.listView1);
			displayHotelAmenities(hotelAmenities);
		}
	}

	private void displayHotelAmenities(ArrayList<String> hotelAmenities) {
		ArrayList<String> item = new ArrayList<String>(hotelAmenities);
		HotelOrRoomAmenitiesAdapter imageListitemsAdapter = new HotelOrRoomAmenitiesAdapter(this, item,langCode);
		listView.setAdapter(imageListitemsAdapter);
	}

	public void onBackArrowClick(View v) {
		onBackPressed();
	}
}
