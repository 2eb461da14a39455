package com.zalsaza.toolbox.log;

/**
 * Stand-in for the zalsaza media toolbox's log calls (not rebuilt here): each line goes to the log
 * delegate the app set on ToolboxLogger, if any.
 */
public class Logger2 {
    public static void info(String tag, String msg) {
        ILog log = ToolboxLogger.getLogDelegate();
        if (log != null) {
            log.info(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(Object tag, String msg) {
        ILog log = ToolboxLogger.getLogDelegate();
        if (log != null) {
            log.warn(String.valueOf(tag), msg);
        }
    }

    public static void error(Object tag, String msg) {
        ILog log = ToolboxLogger.getLogDelegate();
        if (log != null) {
            log.error(String.valueOf(tag), msg);
        }
    }

    public static void e(Object tag, String msg) {
        error(tag, msg);
    }
}
