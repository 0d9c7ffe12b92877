/*
 * Lays out two children, a side menu and the main content, and slides the content aside to reveal
 * the menu or back to hide it. toggleMenu starts a Scroller and posts MenuRunnable. Every 16 ms
 * the runnable advances the Scroller, and adjustContentPosition moves the content by the change
 * since the last step. It reposts itself until the Scroller stops, and then onMenuSlidingComplete
 * settles the state. currentMenuState goes from HIDDEN to SHOWING to SHOWN to HIDING and back.
 * contentXOffset keeps the content's current shift, and the saved language picks which side the
 * menu is on.
 */
package com.alrovex.hotel.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.alrovex.FlyWithUsSharedPreference;

public class HotelMenuLayout extends LinearLayout {

	private static final int SLIDING_DURATION = 500;
	private static final int QUERY_INTERVAL = 16;

	public enum MenuState {
		HIDING, HIDDEN, SHOWING, SHOWN
	};

	protected MenuState currentMenuState = MenuState.HIDDEN;
	/**
	 * Static, so every instance shares it. onMeasure overwrites it with 20% of the measured width,
	 * so a width of 1080 px gives 216 px.
	 */
	private static int menuLeftMargin = 150;
	private Scroller menuScroller;
	private View menu;
	private View content;
	private int contentXOffset;
	private Runnable menuRunnable;
	private Handler menuHandler;

	private class MenuRunnable implements Runnable {
		public void run() {
			boolean isScrolling = menuScroller.computeScrollOffset();
			adjustContentPosition(isScrolling);
		}
	}

	public HotelMenuLayout(Context context) {
		super(context);
		langCode = FlyWithUsSharedPreference.getLanguage(context);
		menuScroller = new Scroller(getContext(), new EaseInInterpolator());
		menuRunnable = new MenuRunnable();
		menuHandler = new Handler();
	}

	public HotelMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		langCode = FlyWithUsSharedPreference.getLanguage(context);
		menuScroller = new Scroller(getContext(), new EaseInInterpolator());
		menuRunnable = new MenuRunnable();
		menuHandler = new Handler();
	}

	int mainLayoutWidth;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mainLayoutWidth = width;
		menuLeftMargin = (width * 20) / 100;
	}

	private String langCode;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Needs at least two children: index 0 is the menu and index 1 the content. The menu stays
		// gone until the first toggle.
		menu = getChildAt(0);
		content = getChildAt(1);
		menu.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content
					.getLayoutParams();
			contentParams.height = getHeight();
			contentParams.width = getWidth();
			LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) menu
					.getLayoutParams();
			menuParams.height = getHeight();
			menuParams.width = getWidth() - menuLeftMargin;
		}
		// Children are placed only while the content is unshifted, so a layout pass during or
		// after a slide does not snap the content back over the menu.
		if (contentXOffset == 0) {
			if (isMenuOnLeft()) {
				menu.layout(l, t, r - menuLeftMargin, b);
				content.layout(l + contentXOffset, t, r + contentXOffset, b);
			} else {
				menu.layout(l + menuLeftMargin, t, r, b);
				content.layout(l + contentXOffset, t, r, b);
			}
		}
	}

	public void toggleMenu() {
		// Toggles that arrive while a slide is running are ignored.
		if (currentMenuState == MenuState.HIDING
				|| currentMenuState == MenuState.SHOWING) {
			return;
		}

		switch (currentMenuState) {
		case HIDDEN:
			currentMenuState = MenuState.SHOWING;
			menu.setVisibility(View.VISIBLE);
			if (isMenuOnLeft()) {
				menuScroller.startScroll(0, 0, menu.getLayoutParams().width, 0,
						SLIDING_DURATION);
			} else {
				// On the right side the content travels the measured width minus the margin, so
				// 1080 - 216 = 864 px.
				menuScroller.startScroll(contentXOffset, 0, mainLayoutWidth
						- menuLeftMargin, 0, SLIDING_DURATION);
			}

			break;
		case SHOWN:
			currentMenuState = MenuState.HIDING;
			// Scrolls from the current offset back to 0.
			menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0,
					SLIDING_DURATION);
			break;
		default:
		}
		menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
		invalidate();
	}

	private void adjustContentPosition(boolean isScrolling) {
		int scrollerXOffset = menuScroller.getCurrX();
		if (isMenuOnLeft()) {
			// The Scroller step is applied as a change against the last offset. On the right side
			// the sign is flipped so the content moves left.
			content.offsetLeftAndRight(scrollerXOffset - contentXOffset);
		} else {
			content.offsetLeftAndRight(contentXOffset - scrollerXOffset);
		}
		contentXOffset = scrollerXOffset;
		invalidate();

		if (isScrolling) {
			menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
		} else {
			onMenuSlidingComplete();
		}
	}

	private void onMenuSlidingComplete() {
		switch (currentMenuState) {
		case SHOWING:
			currentMenuState = MenuState.SHOWN;
			break;
		case HIDING:
			currentMenuState = MenuState.HIDDEN;
			menu.setVisibility(View.GONE);
			break;
		default:
		}
	}

	/** The menu sits on the left, and the content slides right, in Arabic; else on the right. */
	protected boolean isMenuOnLeft() {
		return langCode.equals("Ar");
	}

	public boolean isMenuShown() {
		return currentMenuState == MenuState.SHOWN;
	}

	public MenuState getMenuState() {
		return currentMenuState;
	}

	private class EaseInInterpolator implements Interpolator {
		public float getInterpolation(float t) {
			// Maps 0 to 0 and 1 to 1, but 0.5 to about 0.97, so most of the travel happens early
			// and the slide slows toward the end.
			return (float) Math.pow(t - 1, 5) + 1;
		}
	}
}
