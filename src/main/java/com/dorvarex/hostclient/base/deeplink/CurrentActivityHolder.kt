package com.dorvarex.hostclient.base.deeplink

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity in front that a deep link can be performed on, if one is held. */
object CurrentActivityHolder {
    private var current: WeakReference<Activity>? = null

    fun hasActivity(): Boolean = current?.get() != null
}
