package com.renribex.reliableiptvpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Live TV's video view: fills the whole space its layout gives it instead of keeping the
 * stream's aspect ratio.
 */
public class FullScreenVideoView extends VideoView {

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the spec offers, whatever the video's own size is, so the picture
		// stretches; an UNSPECIFIED spec gives 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
