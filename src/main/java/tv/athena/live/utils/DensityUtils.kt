package tv.athena.live.utils

/**
 * Density-independent pixels in pixels on this device.
 */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Float): Int = DimensionUtil.dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = DimensionUtil.dp2px(dp)
}
