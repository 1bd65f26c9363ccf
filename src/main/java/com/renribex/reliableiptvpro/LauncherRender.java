/*
 * An OpenGL renderer contract that also reports a current app's index, name and package, and
 * exposes front and next calls.
 */
package com.renribex.reliableiptvpro;

import android.opengl.GLSurfaceView;

public interface LauncherRender extends GLSurfaceView.Renderer {
	
	public int getCurAppIndex();
	
	public String getCurAppName();
	
	public String getCurAppPackage();
	
	public void front();
	
	public void next();
}
