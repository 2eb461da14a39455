package com.yy.videoplayer.utils;

import android.os.SystemClock;

/** Stand-in for the YY video player (media framework, not served):  the monotonic clock in milliseconds. */
public class TimeUtil {
    public static long getTickCountLong() {
        return SystemClock.elapsedRealtime();
    }
}
