package com.yy.mediaframework.gles;

/**
 * Stand-in for the YY media framework's GL checks (a renderer, not rebuilt here): nothing is
 * drawn, so there is no GL error to find.
 */
public class GlUtil {
    public static void checkGlError(String op) {
    }
}
