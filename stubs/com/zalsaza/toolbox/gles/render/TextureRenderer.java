package com.zalsaza.toolbox.gles.render;

import java.nio.FloatBuffer;

/**
 * Stand-in for the zalsaza media toolbox's texture renderer of the media filters (a renderer, not
 * rebuilt here): it keeps the texture target it is bound to and draws nothing.
 */
public class TextureRenderer {
    private int textureTarget;

    public void bind(int target) {
        textureTarget = target;
    }

    public void draw(int textureId, FloatBuffer vertices, int vertexStride, FloatBuffer texCoords, int texStride,
                     float[] mvpMatrix, float[] texMatrix, boolean flip) {
    }
}
