package com.zalsaza.toolbox.gles.core;

import java.nio.ByteBuffer;

/**
 * Stand-in for the zalsaza media toolbox's texture (a renderer, not rebuilt here): it keeps its id,
 * size and pixels and uploads nothing.
 */
public class OesTexture {
    private int textureId;
    private final ByteBuffer pixels;
    private final int width;
    private final int height;

    public OesTexture(boolean external) {
        this(null, 0, 0, 0, 0);
    }

    public OesTexture(ByteBuffer pixels, int width, int height, int format, int type) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.textureId = GlTextures.newId();
    }

    public int getTextureId() {
        return textureId;
    }

    public int load() {
        return textureId;
    }

    public void release() {
        textureId = -1;
    }
}
