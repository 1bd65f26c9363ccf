package com.renribex.reliableiptvpro;

import android.content.Context;

/** The channel picker's image loader (LivePlayer); it loads as ImageLoader does. */
public class ImageLoader1 extends ImageLoader {

	public ImageLoader1(Context context) {
		super(context);
	}
}
