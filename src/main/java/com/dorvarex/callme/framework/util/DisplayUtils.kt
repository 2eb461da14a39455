/*
 * Caches screen metrics for the app in a process-wide singleton and converts dip and percent
 * values to pixels. init reads the activity's display metrics, decor size, status and navigation
 * bar heights and real display size once, and later calls do nothing, so the values reflect the
 * first activity passed. The conversion helpers read the cached density and shorter side, so they
 * return 0 until init has run. The status and navigation bar helpers resolve framework dimensions
 * by name or reflection and fall back to 0 or to the window frame.
 */
package com.dorvarex.callme.framework.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import kotlin.math.max
import kotlin.math.min

object DisplayUtils {
    @JvmField
    val instance = this


    /**
     * Guards init so that only the first call with a non-null activity fills the cache.
     */
    private var initialized = false
    private var displayMetrics: DisplayMetrics? = null
    private var density = 0f
    /**
     * Shorter and longer sides of the display in pixels, so they stay the same whichever way the
     * device is rotated.
     */
    var minScreenSize = 0
        private set
    var maxScreenSize = 0
        private set
    private var decorWidth = 0
    private var decorHeight = 0
    var statusBarHeight = 0
        private set
    private var navigationBarHeight = 0
    private var realWidth = 0
    private var realHeight = 0

    fun init(activity: Activity?) {
        if (activity != null && !initialized) {
            val res = activity.resources
            displayMetrics = res.displayMetrics
            density = displayMetrics!!.density
            minScreenSize = min(displayMetrics!!.widthPixels, displayMetrics!!.heightPixels)
            maxScreenSize = max(displayMetrics!!.widthPixels, displayMetrics!!.heightPixels)
            // Measured sizes are 0 if the decor view has not been measured by the time init runs.
            decorWidth = getDecorWidth(activity)
            decorHeight = getDecorHeight(activity)
            statusBarHeight = getStatusBarHeightFallback(activity)
            navigationBarHeight = getNavigationBarHeight(activity)

            val wm = activity.windowManager
            val display = wm.defaultDisplay
            val point = Point()
            // getRealSize reports the full display size, without subtracting the areas used by
            // system bars.
            display.getRealSize(point)
            realWidth = point.x
            realHeight = point.y


            initialized = true
        }
    }

    /**
     * constant: dimen status_bar_height would't change at runtime
     */
    private fun getStatusBarHeightFallback(activity: Activity?): Int {
        var result = 0
        if (activity == null) {
            return 0
        }
        //获取status_bar_height资源的ID
        try {
            // Reads the status_bar_height field of the internal dimen class as a resource id and
            // resolves it to pixels; any failure falls through to the catch.
            val c = Class.forName("com.android.internal.R\$dimen")
            val o = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field[o].toString())
            result = activity.resources.getDimensionPixelSize(x)
        } catch (e1: Exception) {
            // The top of the window's visible frame is taken as the status bar height, which is 0
            // if the window has not been laid out yet.
            val rectangle = Rect()
            val window = activity.window
            window.decorView.getWindowVisibleDisplayFrame(rectangle)
            result = rectangle.top
        }

        return result
    }

    private fun getDecorWidth(activity: Activity): Int {
        return activity.window.decorView.measuredWidth
    }

    private fun getDecorHeight(activity: Activity): Int {
        return activity.window.decorView.measuredHeight
    }

    fun getStatusBarHeightByResource(mActivity: Activity): Int {
        var statusBarHeight = 0
        val resources = mActivity.resources
        // getIdentifier returns 0 when the name is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException instead of returning 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
        return statusBarHeight
    }

    /**
     * Same reflection as the init fallback but with no window-frame fallback: any exception is
     * printed and 0 is returned.
     */
    fun getStatusBarHeightReflect(context: Context): Int {
        var statusBarHeight = 0
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = Integer.parseInt(field[obj].toString())
            statusBarHeight = context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return statusBarHeight
    }

    fun dip2px(dip: Float): Int = dipToPx(dip)

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. density 2.75 and 10 dip
     * give 27.5 + 0.5 = 28.
     */
    fun dipToPx(dip: Float): Int {
        return (dip * density + 0.5f).toInt()
    }

    /**
     * Same conversion for a whole number of dip despite the parameter name.
     */
    fun dipToPx(px: Int): Int {
        return (px * density + 0.5f).toInt()
    }

    /**
     * percent is a fraction of the shorter screen side, e.g. 0.5 on a 1080 px side gives 540.
     */
    fun percentToPx(percent: Float): Int {
        return (percent * minScreenSize).toInt()
    }

    fun getNavigationBarHeight(mActivity: Activity): Int {
        var navigationBarHeight = 0
        // Returns 0 when hasNavigationBar reports no bar; otherwise resolves the framework
        // navigation_bar_height dimension.
        if (hasNavigationBar(mActivity)) {
            val resources = mActivity.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    /**
     * get whether exists virtualBar
     */
    fun hasNavigationBar(context: Context): Boolean {
        val resources = context.resources
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasBar = false
        // The framework config value is the default; an id of 0 means the resource does not exist,
        // leaving false.
        if (id > 0) {
            hasBar = resources.getBoolean(id)
        }
        try { //获取是否存在虚拟键值的方法
            // The system property qemu.hw.mainkeys overrides the config: "1" forces false, "0"
            // forces true, and any other value or a reflection failure keeps the config result.
            // The method is static, so the receiver passed to invoke is ignored.
            val c = Class.forName("android.os.SystemProperties")
            val m = c.getMethod("get", String::class.java)
            val result = m.invoke(c, "qemu.hw.mainkeys") as String
            if ("1" == result) {
                hasBar = false
            } else if ("0" == result) {
                hasBar = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return hasBar
    }

    /**
     * Value stored by init; 0 before init or when no bar was detected.
     */
    fun getCachedNavigationBarHeight(): Int {
        return navigationBarHeight
    }
}
