// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im._internals.log;

/** The IM's log, handed on to the logger the app sets. Levels are android.util.Log's. */
public final class Log {

    public interface Logger {
        void log(int lv, String msg);
    }

    private static volatile Logger logger;

    private Log() {
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void i(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.log(4, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.log(6, tag + ": " + msg);
    }
}
