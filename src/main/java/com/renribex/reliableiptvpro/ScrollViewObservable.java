/*
 * A ScrollView that reports each scroll change, after the base class has handled it, to one
 * optional listener, passing itself so that a listener shared by several views can tell which one
 * moved.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewObservable extends ScrollView {

	/**
	 * Holds one listener at a time: setting another replaces it, and null stops the reports.
	 */
	private ScrollViewListener scrollViewListener = null;

	public ScrollViewObservable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
