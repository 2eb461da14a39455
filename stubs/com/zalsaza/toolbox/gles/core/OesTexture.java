package com.zalsaza.toolbox.gles.core;

import java.nio.ByteBuffer;

/**
 * Stand-in for the zalsaza media toolbox's texture (a renderer, not rebuilt here): it keeps its id
 * and uploads nothing.
 */
public class OesTexture {
    private int textureId;

    public OesTexture(boolean external) {
        this(null, 0, 0, 0, 0);
    }

    public OesTexture(ByteBuffer pixels, int width, int height, int format, int type) {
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
