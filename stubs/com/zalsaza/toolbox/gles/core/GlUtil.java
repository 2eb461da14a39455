package com.zalsaza.toolbox.gles.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for the zalsaza media toolbox's GL shapes (a renderer, not rebuilt here): the full-frame
 * rectangle, its texture coordinates and the identity matrix, as float buffers.
 */
public class GlUtil {
    public static final float[] IDENTITY_MATRIX = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public static final FloatBuffer FULL_RECTANGLE_BUF = createFloatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});

    public static final FloatBuffer FULL_RECTANGLE_TEX_BUF = createFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
        return buffer;
    }
}
