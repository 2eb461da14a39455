package com.dorvarex.callme.framework.platform

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

/** Checks on the screens the framework's widgets and dialogs attach to. */
object PlatformUtils {

    /** Whether the activity can still show windows: it exists and is neither finishing nor destroyed. */
    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = isActivityValid(activity)

    /** The status bar of a screen with a light background: dark text. */
    @JvmStatic
    fun updateStatusBar(activity: Activity) {
        ImmersionBar.with(activity).statusBarDarkFont(true).init()
    }

    /** The status bar over a full-screen camera or video: transparent, with light text. */
    @JvmStatic
    fun resetStatusBar(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(false).init()
    }
}
