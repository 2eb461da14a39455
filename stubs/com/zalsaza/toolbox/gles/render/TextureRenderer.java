package com.zalsaza.toolbox.gles.render;

import java.nio.FloatBuffer;

/**
 * Stand-in for the zalsaza media toolbox's texture renderer of the media filters (a renderer, not
 * rebuilt here): it draws nothing.
 */
public class TextureRenderer {
    public void bind(int target) {
    }

    public void draw(int textureId, FloatBuffer vertices, int vertexStride, FloatBuffer texCoords, int texStride,
                     float[] mvpMatrix, float[] texMatrix, boolean flip) {
    }
}
