/*
 * Prepares bitmaps for GL textures and draws textured quads with OpenGL ES 1.0 fixed-point arrays.
 * getAlphaBitmap copies a source into a taller bitmap at a chosen alpha and can stamp the time and
 * date. loadTexture uploads a bitmap to a texture id and recycles it. drawBackground and
 * drawBitmap bind the pointers, draw 4-index strips and then disable the arrays. Paints, formats
 * and the last stamped time are static and shared.
 */
package com.renribex.reliableiptvpro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

public class BitmapUtil {
	/**
	 * Both formats use the default locale.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd EEEE");
	private static final Paint TIME_PAINT = new Paint();
	private static final Paint DATE_PAINT = new Paint();
	private static final Paint PAINT = new Paint();
	private Resources resources;
	static {
		TIME_PAINT.setTextSize(58);
		TIME_PAINT.setColor(Color.WHITE);
		DATE_PAINT.setTextSize(26);
		DATE_PAINT.setColor(Color.WHITE);
	}
	
	/**
	 * Set only when getAlphaBitmap stamps text; null before that.
	 */
	private static Date now;
	public static Date getNow() {
		return now;
	}
	
	/**
	 * Alpha 30 of 255 gives a faint copy with no text.
	 */
	public static Bitmap getAlphaBitmap(Bitmap src) {
		return getAlphaBitmap(null, src, 30, null, null, null);
	}

	public static Bitmap getAlphaBitmap(Context context, Bitmap src, int alpha, Date now, Bitmap movie, Bitmap currentWeatherIcon) {
		// PAINT is shared, so this alpha stays set until the next call.
		PAINT.setAlpha(alpha);
		Log.d("test1", src.toString() + " --- " + src.getWidth() +" --- "+ src.getHeight());
		// twice the source height, image drawn 120px down
		Bitmap b = Bitmap.createBitmap(src.getWidth(), src.getHeight() * 2, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawBitmap(src, 0, 120, PAINT);
		
		// Text needs both now and currentWeatherIcon to be non-null; the coordinates are baselines
		// in the taller bitmap.
		if(now != null && currentWeatherIcon != null) {
			Log.d("first", "inside");
			BitmapUtil.now = now;
			c.drawText(TIME.format(now), 108, 202, TIME_PAINT);
			c.drawText(DATE.format(now), 114, 243, DATE_PAINT);
		} else if(movie != null && !movie.isRecycled()) {
			Log.d("second", "inside");
		}
		return b;
	}
	
	/**
	 * Only the full-alpha copy survives, because the decoded source is recycled; a null decode
	 * throws when it is copied.
	 */
	public static Bitmap getBitmapByIdFromStream(Context context, int rID) {
		InputStream is = context.getResources().openRawResource(rID);
        Bitmap src = BitmapFactory.decodeStream(is);
        
        if (is != null) { 
            try {
            	is.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        Bitmap b = getAlphaBitmap(context, src, 255, null, null, null);
	    src.recycle();
		return b;
	}
	
	public static Bitmap getBitmapById(Context context, int rID) {
		return BitmapFactory.decodeResource(context.getResources(), rID);
	}
	
	/**
	 * The bitmap is recycled after upload, so callers must not use it again. GL_REPLACE shows
	 * texel colours without mixing in the current colour.
	 */
	public static void loadTexture(GL10 gl, int textureId, Bitmap bitmap) {
		if(bitmap == null) return;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		bitmap.recycle();
	}
	
	private static final int ONE = 0x10000;
	/**
	 * Full-screen quad at z = ONE, in strip order.
	 */
	private static final int[] bgVerticesI = new int[] {
		-ONE, -ONE, ONE,
		ONE, -ONE, ONE,
		-ONE, ONE, ONE,
		ONE, ONE, ONE,
	};
	private static final IntBuffer bgVertices = BufferUtil.getIntBuffer(bgVerticesI);
	/**
	 * t is 1 at the bottom vertices and 0 at the top, so the bitmap's first row, at t = 0, lands
	 * at the top.
	 */
	private static final IntBuffer bgTexCoords = BufferUtil.getIntBuffer(new int[] {
		0, ONE,
		ONE, ONE,
		0, 0,
		ONE, 0,
	});
	private static ByteBuffer bgIndices = ByteBuffer.wrap(new byte[] {
		0,1,2,3,
	});
	
	/**
	 * GL_TEXTURE_2D itself is not enabled here.
	 */
	public static void drawBackground(GL10 gl, int textureId) {
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, bgVertices);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, bgTexCoords);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_BYTE, bgIndices);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * Both strips share one vertex and texture-coordinate array, so reflectedIndices must
	 * reference vertices in that same buffer; only the bound texture changes between the two
	 * draws.
	 */
	public static void drawBitmap(GL10 gl, IntBuffer vertices, IntBuffer texCoords, ByteBuffer indices, ByteBuffer reflectedIndices, int textureId, int reflectedId) {
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_BYTE, indices);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, reflectedId);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_BYTE, reflectedIndices);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
