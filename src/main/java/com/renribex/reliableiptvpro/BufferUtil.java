/*
 * Copies int or float arrays into direct, native-order NIO buffers of 4 bytes per element, the
 * form that GL pointer calls read in place.
 */
package com.renribex.reliableiptvpro;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BufferUtil {

	
	public static IntBuffer getIntBuffer(int[] src) {
		ByteBuffer mbb = ByteBuffer.allocateDirect(src.length*4);
		mbb.order(ByteOrder.nativeOrder());
		IntBuffer buff = mbb.asIntBuffer();
		buff.put(src);
		// Rewinding to 0 makes GL read from the first element.
		buff.position(0);
		return buff;
	}
	
	public static FloatBuffer getFloatBuff(float[] src) {
		ByteBuffer mbb = ByteBuffer.allocateDirect(src.length*4);
		mbb.order(ByteOrder.nativeOrder());
		FloatBuffer buff = mbb.asFloatBuffer();
		buff.put(src);
		buff.position(0);
		return buff;
	}
	
	
}
