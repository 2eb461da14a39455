/*
 * Reads the system Resources' display metrics. These need no context and describe the whole
 * display rather than one window.
 */
package tv.athena.util.common

import android.content.res.Resources

/**
 * Size and density of the screen.
 */
object ScreenUtils {

    @JvmStatic fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic fun getScreenDensity(): Float = Resources.getSystem().displayMetrics.density
}
