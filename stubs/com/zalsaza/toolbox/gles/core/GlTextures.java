package com.zalsaza.toolbox.gles.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the stand-in for the zalsaza media toolbox's GL pieces (a renderer, not rebuilt here):
 * hands out texture ids, as GL would, without making any texture.
 */
class GlTextures {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    static int newId() {
        return nextId.getAndIncrement();
    }
}
