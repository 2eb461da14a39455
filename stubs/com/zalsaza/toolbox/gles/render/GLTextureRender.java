package com.zalsaza.toolbox.gles.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Stand-in for the zalsaza media toolbox's texture renderer (a renderer, not rebuilt here): it
 * keeps the texture target it draws from and draws nothing.
 */
public class GLTextureRender {
    private int textureTarget = GLES20.GL_TEXTURE_2D;

    public void setTextureTarget(int target) {
        textureTarget = target;
    }

    public void drawTexture(int textureId, FloatBuffer vertices, int vertexStride, FloatBuffer texCoords, int texStride,
                            float[] mvpMatrix, float[] texMatrix, boolean flip) {
    }

    public void release() {
    }
}
