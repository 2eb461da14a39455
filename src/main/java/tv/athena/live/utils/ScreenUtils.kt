package tv.athena.live.utils

/**
 * Screen sizes: dp in pixels on this device.
 */
object ScreenUtils {
    @JvmStatic
    fun dp2px(dp: Int): Int = DimensionUtil.dp2px(dp.toFloat())
}
