/*
 * The version name is read once, when the single instance is built, and kept. The channel is
 * looked up again on each call.
 */
package com.dorvarex.callme.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import tv.athena.util.ChannelUtil;

/**
 * Facts about the installed app: its version name and the channel it was built for.
 */
public final class AppInfoProvider {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppInfoProvider instance;

    private final String versionName;

    private AppInfoProvider(Context context) {
        String name = "";
        try {
            // A missing version name or an unknown package leaves the name empty.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                name = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            name = "";
        }
        versionName = name;
    }

    public static AppInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoProvider.class) {
                if (instance == null) {
                    // Holds the application context where there is one, so no activity is kept
                    // alive. Later calls ignore their context.
                    instance = new AppInfoProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getChannelName(context);
    }
}
