package com.yy.videoplayer.utils;

import android.opengl.GLES20;

/** Stand-in for the YY video player (media framework, not served):  logs a pending GL error. */
public class GLUtil {
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            YMFLog.error(null, "[GL]", op + ": glError " + error);
        }
    }
}
