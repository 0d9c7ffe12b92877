/*
 * Pages through hotel images: it takes a serialized ReviewHotelDetailsResponse under "Response"
 * and a start index under "Image_Index" from the launching intent, builds a ViewPagerAdapter over
 * its hotel images and opens the pager at that index.
 */
package com.alrovex.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alrovex.base.adapter.ViewPagerAdapter;
import com.alrovex.hotel.dto.ReviewHotelDetailsResponse;
import com.pk.flywithus.R;

public class ActivityViewPager extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		Intent intent = getIntent();
		if(intent != null){
			ReviewHotelDetailsResponse reviewHotelDetailsReponse = (ReviewHotelDetailsResponse) intent.getSerializableExtra("Response");
			// -1 when the extra is absent; ViewPager clamps a negative item to the first page.
			int image_position = intent.getIntExtra("Image_Index", -1);
			ViewPager pager = (ViewPager)findViewById(R.id.pager);
			ViewPagerAdapter adapter = new ViewPagerAdapter(this, reviewHotelDetailsReponse.getHotelImages());
			pager.setAdapter(adapter);
			pager.setCurrentItem(image_position);
		}
	}
	
	/**
	 * Layout click handler; it goes through onBackPressed, which only defers to the default back
	 * behaviour.
	 */
	public void onBackArrowClick(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
