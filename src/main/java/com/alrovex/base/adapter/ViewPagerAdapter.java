/*
 * Supplies ViewPager pages that each show one banner image, loaded by Glide from the "#text" entry
 * of a String map. instantiateItem inflates slide1 and starts the load, with a thumb drawable
 * shown while loading and on error. It adds the page to the container and returns the page view
 * itself as the key. isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.alrovex.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
    private ArrayList<HashMap<String, String>> _imagePaths;

    // constructor
    public ViewPagerAdapter(Context context, ArrayList<HashMap<String, String>> imagePaths) {
        this._imagePaths = imagePaths;
		this.context = context;
    }

    @Override
    public int getCount() {

        // A null list yields zero pages instead of throwing.
        if(_imagePaths!=null)
            return this._imagePaths.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The container supplies layout params, but attachToRoot is false because addView below
        // attaches the page exactly once.
        View viewLayout = inflater.inflate(R.layout.slide1, container, false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.image);

        HashMap<String, String> bannerMap = _imagePaths.get(position);
        // Each page's map must hold the URL or path under "#text". The placeholder and error
        // drawables are the same thumb.
        Glide.with(context).load(bannerMap.get("#text")).placeholder(R.drawable.thumb).error(R.drawable.thumb).into(imgDisplay);

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast needs slide1's root to be a RelativeLayout. Any other root type throws
        // ClassCastException here.
        container.removeView((RelativeLayout) object);
    }
}
