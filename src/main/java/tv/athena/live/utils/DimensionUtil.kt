package tv.athena.live.utils

import com.dorvarex.callme.commonresource.util.DisplayUtils

/**
 * Converts density-independent pixels to pixels on this device.
 */
object DimensionUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = DisplayUtils.dpToPx(dp)
}

/** This many dp in pixels. */
fun Float.dp2px(): Int = DisplayUtils.dpToPx(this)
