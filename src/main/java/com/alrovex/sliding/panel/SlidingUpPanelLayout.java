package com.alrovex.sliding.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout with the main content as child 0 and a panel as child 1, kept at the bottom. Collapsed,
 * only the panel's top strip (its android:minHeight) shows, and the content keeps clear of it;
 * expanded, the whole panel shows over the content. A tap on the panel switches between the two.
 */
public class SlidingUpPanelLayout extends FrameLayout {

	public enum PanelState {
		EXPANDED, COLLAPSED
	}

	private PanelState panelState = PanelState.COLLAPSED;
	private View panel;

	public SlidingUpPanelLayout(Context context) {
		super(context);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		panel = getChildAt(1);
		((FrameLayout.LayoutParams) panel.getLayoutParams()).gravity = Gravity.BOTTOM;
		((ViewGroup.MarginLayoutParams) getChildAt(0).getLayoutParams()).bottomMargin = panel.getMinimumHeight();
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPanelState(panelState == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		showPanelState();
	}

	public PanelState getPanelState() {
		return panelState;
	}

	public void setPanelState(PanelState state) {
		panelState = state;
		showPanelState();
	}

	/** Moves the panel down so that only its top strip shows when collapsed. */
	private void showPanelState() {
		if (panelState == PanelState.EXPANDED)
			panel.setTranslationY(0);
		else
			panel.setTranslationY(panel.getHeight() - panel.getMinimumHeight());
	}
}
