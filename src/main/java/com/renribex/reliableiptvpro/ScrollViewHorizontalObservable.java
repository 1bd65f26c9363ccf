/*
 * Horizontal scroll view that forwards each scroll change to one registered listener and redirects
 * focus that would enter its children to a chosen view.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ScrollViewHorizontalObservable extends HorizontalScrollView {

	
	/**
	 * Only one listener is held; setting another replaces it, and null turns notifications off.
	 */
	private ScrollViewHorizontalListener scrollViewListener = null;

	public ScrollViewHorizontalObservable(Context context) {
		super(context);

		
	}

	public ScrollViewHorizontalObservable(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		
	}

	public ScrollViewHorizontalObservable(Context context, AttributeSet attrs) {
		super(context, attrs);

		
	}

	public void setScrollViewHorizontalListener(ScrollViewHorizontalListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;

	}
	
	
	private View passFocusView = null;

	public void setPassFocusView(View view) {
		this.passFocusView = view;

	}
	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);

		}

	}

	
	/**
	 * Focus entering this view is handed to passFocusView if one is set. It always returns true,
	 * so its children never receive focus this way, even when no view is set.
	 */
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) 
	{
        if(passFocusView!=null)
        { 
        	passFocusView.requestFocus();
            
        }
                
        return true;
    }
	
}
