package com.yy.mediaframework.gpuimage.util;

/**
 * Stand-in for the YY media framework's GL texture (a renderer, not rebuilt here): keeps its
 * target, size and format; no texture is allocated.
 */
public class GLTexture {
    private final int target;
    private int textureId;
    private int width;
    private int height;

    public GLTexture(int target) {
        this.target = target;
    }

    public void create(int width, int height, int format) {
        this.width = width;
        this.height = height;
    }

    public void bindFBO(int framebufferId) {
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTarget() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void destory() {
        width = 0;
        height = 0;
    }
}
