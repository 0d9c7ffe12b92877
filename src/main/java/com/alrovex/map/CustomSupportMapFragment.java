package com.alrovex.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports every touch on the map to its listener before the map handles it,
 * so a scroll view around the map can be told not to take the gesture.
 */
public class CustomSupportMapFragment extends SupportMapFragment {

	private OnTouchListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, parent, savedInstanceState);
		TouchableWrapper touchableWrapper = new TouchableWrapper(inflater.getContext());
		touchableWrapper.addView(mapView);
		return touchableWrapper;
	}

	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}

	public interface OnTouchListener {
		void onTouch();
	}

	private class TouchableWrapper extends FrameLayout {

		private TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			if (mListener != null)
				mListener.onTouch();
			return super.dispatchTouchEvent(event);
		}
	}
}
