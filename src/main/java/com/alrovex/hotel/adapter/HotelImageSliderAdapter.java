/*
 * Supplies the pages of a hotel photo pager, one page per string in the image list.
 * instantiateItem inflates a slide, loads the URL with Picasso fitted to the ImageView, or the
 * thumb drawable when the entry is null or empty, and adds the slide to the container. destroyItem
 * removes the same view. Tapping an image passes its position to the context, which must be an
 * ActivityReviewHotelDetails.
 */
package com.alrovex.hotel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrovex.hotel.activities.ActivityReviewHotelDetails;
import com.pk.flywithus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HotelImageSliderAdapter extends PagerAdapter {

	private ArrayList<String> images;
	private LayoutInflater inflater;
	private Context _context;

	public HotelImageSliderAdapter(Context context, ArrayList<String> hotel_images_list) {
		this.images=hotel_images_list;
		inflater = LayoutInflater.from(context);
		_context = context;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@NonNull
    @Override
	public Object instantiateItem(@NonNull ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.hotel_slide, view, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		// Null and empty entries are checked before loading, so such pages show the thumb drawable
		// instead of a URL request.
		if(images.get(position) != null && !images.get(position).equals(""))
			Picasso.with(_context).load(images.get(position)).fit().
					placeholder(R.drawable.thumb).into(imageView);
		else
			Picasso.with(_context).load(R.drawable.thumb)
					.placeholder(R.drawable.thumb).into(imageView);

		// The slide goes in at index 0 of the container; the returned view is the key the pager
		// later hands to isViewFromObject and destroyItem.
		view.addView(imageLayout, 0);
		imageView.setOnClickListener(new MyListener(position));
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// The key object is the page view itself, so plain equality identifies the page.
		return view.equals(object);
	}

	/**
	 * Holds the page position so the activity learns which image was tapped.
	 */
	private class MyListener implements View.OnClickListener {
		int position;

		private MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			((ActivityReviewHotelDetails)_context).onPageClick(position);
		}
	}
}
