package tv.athena.util.common

import android.content.res.Resources

/**
 * Converts density-independent sizes to pixels of this screen.
 */
object SizeUtils {

    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
