/*
 * Callback taking a ScrollViewObservable and its new and old x and y scroll offsets.
 */
package com.renribex.reliableiptvpro;

public interface ScrollViewListener {
	
	void onScrollChanged(ScrollViewObservable scrollView, int x, int y, int oldx, int oldy);

}
