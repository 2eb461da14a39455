package tv.athena.live.component.videoeffect.thunderbolt.log;

import tv.athena.klog.api.KLog;

/**
 * The video effects' log: each line goes to the app log under the effect's tag.
 */
public class ArLogger {
    public static void info(String tag, String msg) {
        KLog.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        KLog.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        KLog.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        KLog.e(tag, msg, e);
    }
}
