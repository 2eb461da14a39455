package com.zalsaza.toolbox.gles.core;

/**
 * Stand-in for the zalsaza media toolbox's GL error checks (a renderer, not rebuilt here): no GL
 * call is made, so there is no error to find.
 */
public class GlDebug {
    public static void checkGlError(String op) {
    }

    public static void trace(String op) {
    }

    public static void log(String op) {
    }
}
