package tv.athena.util.common

import com.dorvarex.callme.commonresource.util.DisplayUtils

/**
 * Converts density-independent sizes to pixels of this screen.
 */
object SizeUtils {

    @JvmStatic
    fun dp2px(dpValue: Float): Int = DisplayUtils.dpToPx(dpValue)
}
