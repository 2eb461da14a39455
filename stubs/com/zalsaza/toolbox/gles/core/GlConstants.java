package com.zalsaza.toolbox.gles.core;

import java.nio.FloatBuffer;

/**
 * Stand-in for the zalsaza media toolbox's GL constants (a renderer, not rebuilt here): the same
 * full-frame shapes as GlUtil.
 */
public class GlConstants {
    public static final FloatBuffer VERTEX_COORDS = GlUtil.FULL_RECTANGLE_BUF;

    public static final FloatBuffer TEXTURE_COORDS = GlUtil.FULL_RECTANGLE_TEX_BUF;

    public static final float[] IDENTITY_MATRIX = GlUtil.IDENTITY_MATRIX;
}
