/*
 * Converts dp to pixels and reads screen metrics, both through the application context, so callers
 * need not pass a context.
 */
package com.dorvarex.guestclient.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dorvarex.callme.framework.util.AppConfig2

object DisplayUtils {

    fun dp2px(dpValue: Float): Int {
        val scale = AppConfig2.getAppContext().resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun getDisplayMetrics(): DisplayMetrics {
        val metric = DisplayMetrics()
        val wm = AppConfig2.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metric)
        return metric
    }
}

typealias DensityUtils = DisplayUtils
typealias DimenUtils = DisplayUtils
