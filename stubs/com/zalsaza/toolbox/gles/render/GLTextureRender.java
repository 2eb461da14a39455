package com.zalsaza.toolbox.gles.render;

import java.nio.FloatBuffer;

/**
 * Stand-in for the zalsaza media toolbox's texture renderer (a renderer, not rebuilt here): it
 * draws nothing.
 */
public class GLTextureRender {
    public void setTextureTarget(int target) {
    }

    public void drawTexture(int textureId, FloatBuffer vertices, int vertexStride, FloatBuffer texCoords, int texStride,
                            float[] mvpMatrix, float[] texMatrix, boolean flip) {
    }

    public void release() {
    }
}
