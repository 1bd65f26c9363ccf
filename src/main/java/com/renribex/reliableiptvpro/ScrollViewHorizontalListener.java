/*
 * Callback that ScrollViewHorizontalObservable invokes with the new and old scroll offsets after
 * each scroll.
 */
package com.renribex.reliableiptvpro;

public interface ScrollViewHorizontalListener {
	
	void onScrollChanged(ScrollViewHorizontalObservable scrollView, int x, int y, int oldx, int oldy);

}
