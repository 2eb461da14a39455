// Stand-in for the spidercrab log SDK's log upload (outside code that can't be had): the log server
// can't be had, so an upload packs the modules' log files into a zip in the cache folder's
// sclog/upload/ and answers with its path.
package com.yy.spidercrab.util;

import com.yy.spidercrab.SCLog;
import com.yy.spidercrab.SCLogger;
import com.yy.spidercrab.model.SCError;
import com.yy.spidercrab.model.completion.CompletionUtils;
import com.yy.spidercrab.model.completion.SCCompletionArg;

import java.io.File;
import java.util.Date;

public final class SCLogUploadUtils {
    private SCLogUploadUtils() {
    }

    /** Uploads go to no server, so the channel's state changes nothing. */
    public static void onChannelConnected() {
    }

    public static void onChannelDisconnected() {
    }

    /** Nothing is left over from an earlier run, so there is no task to resume. */
    public static void startTask() {
    }

    public static void recvLogPullNotifyTask(long taskId, boolean passive) {
        pack("task" + taskId);
    }

    public static void uploadLogsManually(String note, SCCompletionArg<String> arg) {
        String path = pack(note == null || note.isEmpty() ? "manual" : note);
        if (path != null) {
            CompletionUtils.dispatchSuccess(arg, path);
        } else {
            CompletionUtils.dispatchFailure(arg, SCError.ofFailed(1003, "pack logs failed"));
        }
    }

    private static String pack(String name) {
        File dir = new File(StorageUtils.getCacheDir(SCLog.getAppContext()), "sclog/upload");
        String path = new File(dir, SCLog.getAllUidFormat() + name.replaceAll("[^A-Za-z0-9_-]", "_") + "_"
                + DateUtils.format(new Date()) + ".zip").getPath();
        try {
            ZipHelper.zipFiles(SCLogger.logDirectory(), path);
            return path;
        } catch (Exception e) {
            return null;
        }
    }
}
