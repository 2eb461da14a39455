// Stand-in for the spidercrab log SDK's storage helper (outside code that can't be had).
package com.yy.spidercrab.util;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static File getCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        return external != null ? external : context.getCacheDir();
    }
}
