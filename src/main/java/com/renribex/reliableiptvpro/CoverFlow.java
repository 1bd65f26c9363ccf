package com.renribex.reliableiptvpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal picker of the home screen, the sub-launcher and the channel picker: a Gallery
 * inflated from the layouts, whose items carry Gallery.LayoutParams.
 */
public class CoverFlow extends Gallery {

	/**
	 * Only the inflating constructor exists, so this view can only come from a layout.
	 */
	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
