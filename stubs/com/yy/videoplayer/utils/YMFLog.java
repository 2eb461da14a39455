package com.yy.videoplayer.utils;

import android.util.Log;

/** Stand-in for the YY video player (media framework, not served):  the player's log, to the Android log. */
public class YMFLog {
    public static void info(Object owner, String tag, String message) {
        Log.i("YMF" + tag, message);
    }

    public static void warn(Object owner, String tag, String message) {
        Log.w("YMF" + tag, message);
    }

    public static void error(Object owner, String tag, String message) {
        Log.e("YMF" + tag, message);
    }
}
