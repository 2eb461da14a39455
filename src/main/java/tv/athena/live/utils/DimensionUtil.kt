package tv.athena.live.utils

import android.content.res.Resources

/**
 * Converts density-independent pixels to pixels on this device.
 */
object DimensionUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/** This many dp in pixels. */
fun Float.dp2px(): Int = DimensionUtil.dp2px(this)
