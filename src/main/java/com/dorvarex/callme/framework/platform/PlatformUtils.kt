package com.dorvarex.callme.framework.platform

import android.app.Activity

/** Checks on the screens the framework's widgets and dialogs attach to. */
object PlatformUtils {

    /** Whether the activity can still show windows: it exists and is neither finishing nor destroyed. */
    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = isActivityValid(activity)
}
