package com.yy.mediaframework.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for the YY media framework's GL shape (a renderer, not rebuilt here): the full-screen
 * rectangle's vertex and texture coordinates.
 */
public class Drawable2d {
    public enum Prefab {
        FULL_RECTANGLE
    }

    private final FloatBuffer vertexArray = buffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private final FloatBuffer texCoordArray = buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    public Drawable2d(Prefab shape) {
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
