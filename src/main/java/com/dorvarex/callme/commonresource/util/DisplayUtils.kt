/*
 * Converts dp to pixels and reads the default display's metrics, both through the application
 * context that BasicConfig supplies.
 */
package com.dorvarex.callme.commonresource.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dorvarex.callme.framework.util.BasicConfig

object DisplayUtils {

fun dpToPx(dp: Float): Int {
    val density = BasicConfig.getAppContext().resources.getDisplayMetrics().density
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density 2.75
    // gives 27.5 + 0.5 = 28.
    return (dp * density + 0.5f).toInt()
}

fun getDisplayMetrics(): DisplayMetrics {
    val metrics = DisplayMetrics()
    val windowManager = BasicConfig.getAppContext()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(metrics)
    return metrics
}

fun dp2px(dp: Float): Int = dpToPx(dp)
}
