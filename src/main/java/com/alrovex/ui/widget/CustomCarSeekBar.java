package com.alrovex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar of the search form's child-age pickers.
 */
public class CustomCarSeekBar extends SeekBar {

	public CustomCarSeekBar(Context context) {
		super(context);
	}

	public CustomCarSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
