package com.yy.simpleui.immersion

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

/** Heights of the system bars over a screen. */
object SimpleImmersion {

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int = ImmersionBar.getStatusBarHeight(activity)

    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int = ImmersionBar.getNavigationBarHeight(activity)
}
