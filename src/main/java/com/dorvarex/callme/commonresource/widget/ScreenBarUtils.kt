/*
 * Gives pixel sizes: the screen height from the app context's display metrics, and the status and
 * navigation bar heights through ImmersionBar. The status bar height uses the app context, while
 * the navigation bar height uses the caller's context.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import com.dorvarex.callme.framework.util.AppConfig2
import com.gyf.immersionbar.ImmersionBar

/** Sizes of the screen and of its system bars. */
object ScreenBarUtils {

    @JvmStatic
    fun getScreenHeight(): Int = AppConfig2.appContext.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getStatusBarHeight(): Int = ImmersionBar.getStatusBarHeight(AppConfig2.appContext)

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = ImmersionBar.getNavigationBarHeight(context)
}
