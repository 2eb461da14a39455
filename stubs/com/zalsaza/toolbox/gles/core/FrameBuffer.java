package com.zalsaza.toolbox.gles.core;

/**
 * Stand-in for the zalsaza media toolbox's frame buffer (a renderer, not rebuilt here): it keeps
 * its size and texture id; binding it draws nothing.
 */
public class FrameBuffer {
    private final int width;
    private final int height;
    private int textureId;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        this.textureId = GlTextures.newId();
    }

    public void bind() {
    }

    public void unbind() {
    }

    public int getTextureId() {
        return textureId;
    }

    public int textureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void destroy() {
        textureId = -1;
    }

    public void release() {
        destroy();
    }
}
