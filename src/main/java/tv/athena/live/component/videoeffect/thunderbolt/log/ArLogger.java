package tv.athena.live.component.videoeffect.thunderbolt.log;

import com.dorvarex.callme.framework.log.Logger2;

/**
 * The video effects' log: each line goes to the app log under the effect's tag.
 */
public class ArLogger {
    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Logger2.logException(tag, msg, e);
    }
}
