// Stand-in for the YY service SDK (com.yy.platform.baseservice, not served): loads a native library
// when the machine has it; the login SDK's own native libraries are not shipped here.
package com.yy.platform.baseservice.utils;

import android.content.Context;
import android.util.Log;

public final class LoadLibraryUtils {

    private LoadLibraryUtils() {
    }

    public static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Log.i("LoadLibraryUtils", "native library " + name + " not loaded: " + e.getMessage());
            return false;
        }
    }
}
