/*
 * Holds per-region drawing data for fixed-function OpenGL ES: fixed-point texture coordinates for
 * normal and horizontally mirrored mapping, two four-entry index buffers, vertex data, an angle
 * and a translate offset. clone gives each copy its own vertex array.
 */
package com.renribex.reliableiptvpro;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class RegionInfo implements Cloneable {
    public float angle;
    public IntBuffer texCoords;
    public IntBuffer texCoordsMirror;
    public float translate;
    public IntBuffer vertices;
    public ByteBuffer indices = null;
    public ByteBuffer indices1 = null;
    public int[] verticesData;
    /**
     * 65536 is 1.0 in 16.16 fixed point, the format the int texture coordinates use.
     */
    private int one = 65536;
    public int faceMode = GL10.GL_CCW;
    public RegionInfo[] regionAnimNext = new RegionInfo[20];
    public RegionInfo[] regionAnimFront = new RegionInfo[20];

    public RegionInfo() {
        // Six (u,v) pairs: (0,1),(1,1),(0,0),(1,0),(0,0),(1,0).
        int[] mTexCoords = new int[12];
        mTexCoords[1] = this.one;
        mTexCoords[2] = this.one;
        mTexCoords[3] = this.one;
        mTexCoords[6] = this.one;
        mTexCoords[10] = this.one;
        this.texCoords = BufferUtil.getIntBuffer(mTexCoords);
        // Same pairs with u flipped, so the first becomes (1,1), for mirrored drawing.
        int[] mTexCoordsMirror = new int[12];
        mTexCoordsMirror[0] = this.one;
        mTexCoordsMirror[1] = this.one;
        mTexCoordsMirror[3] = this.one;
        mTexCoordsMirror[4] = this.one;
        mTexCoordsMirror[8] = this.one;
        this.texCoordsMirror = BufferUtil.getIntBuffer(mTexCoordsMirror);
        byte[] temp = {0, 1, 2, 3};
        this.indices = ByteBuffer.wrap(temp);
        // The second index set reuses vertices 0 and 1 after vertices 4 and 5.
        byte[] temp1 = {4, 5, 0, 1};
        this.indices1 = ByteBuffer.wrap(temp1);
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The fallback copy carries over only angle, vertices and translate, and every other field
        // keeps its constructor default.
        if (o == null) {
            Log.d("test1", "o == null");
            RegionInfo copy = new RegionInfo();
            copy.angle = this.angle;
            copy.vertices = this.vertices;
            copy.translate = this.translate;
            o = copy;
        }
        // vertex data is copied so the clone can be modified independently
        ((RegionInfo) o).verticesData = this.verticesData.clone();
        return o;
    }
}
