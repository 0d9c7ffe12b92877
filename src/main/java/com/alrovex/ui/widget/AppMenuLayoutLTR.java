package com.alrovex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alrovex.hotel.ui.widget.HotelMenuLayout;

/**
 * Root of the home screen: the side menu (child 0) on the left, and the content (child 1), which
 * slides right to show it. The sliding is HotelMenuLayout's, with the menu always on the left.
 */
public class AppMenuLayoutLTR extends HotelMenuLayout {

	public AppMenuLayoutLTR(Context context) {
		super(context);
	}

	public AppMenuLayoutLTR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isMenuOnLeft() {
		return true;
	}
}
