/*
 * Decides whether layouts should mirror for right-to-left. Two things must hold: the default
 * locale's direction is RTL, and the app's manifest sets the supports-RTL flag. The flag is read
 * once from the package manager and cached for the process.
 */
package com.dorvarex.callme.framework.util;

import android.content.pm.ApplicationInfo;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

import tv.athena.util.AppContext;

/**
 * RTL 工具类
 */
public class RtlUtil {
    /**
     * null means the flag has not been read yet. A failed lookup caches false, so it is never
     * retried.
     */
    private static Boolean cachedRtl;

    private static boolean isAppRtlFlagSet() {
        if (cachedRtl != null) {
            return cachedRtl;
        }
        try {
            int flags = AppContext.getContext()
                    .getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(), 0)
                    .applicationInfo
                    .flags;
            if ((flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0) {
                cachedRtl = true;
            } else {
                cachedRtl = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachedRtl = false;
        }
        return cachedRtl;
    }

    public static boolean isRtlLayout() {
        // The locale is checked on every call, so a locale change takes effect, but the cached
        // flag does not change. && skips the flag lookup unless the locale is RTL.
        return (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) && isAppRtlFlagSet();
    }
}
