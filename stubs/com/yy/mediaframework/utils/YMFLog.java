package com.yy.mediaframework.utils;

import tv.athena.live.utils.Logger2;

/**
 * Stand-in for the YY media framework's log (not rebuilt here): each line goes to the live
 * platform's log under the caller's class name.
 */
public class YMFLog {
    public static void info(Object caller, String tag, String msg) {
        Logger2.info(caller.getClass().getSimpleName(), tag + " " + msg);
    }

    public static void error(Object caller, String tag, String msg) {
        Logger2.error(caller.getClass().getSimpleName(), tag + " " + msg);
    }
}
