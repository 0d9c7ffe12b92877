package com.alrovex.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pager of bundled banner images, one ImageView per drawable id.
 */
public class ImageSliderAdapter extends PagerAdapter {

	private ArrayList<Integer> images;
	private Context _context;

	public ImageSliderAdapter(Context context, ArrayList<Integer> images) {
		this.images = images;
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
		ImageView imageView = new ImageView(_context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(images.get(position));
		view.addView(imageView, 0);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view.equals(object);
	}
}
