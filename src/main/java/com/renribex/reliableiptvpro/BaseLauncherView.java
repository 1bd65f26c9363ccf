/*
 * A GLSurfaceView built from layout XML, with a public renderer field that this constructor leaves
 * unset.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class BaseLauncherView extends GLSurfaceView{
	public LauncherRender renderer;
	public BaseLauncherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
