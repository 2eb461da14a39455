package com.dorvarex.callme.hostmatch.record.util

import tv.athena.util.common.SizeUtils

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = SizeUtils.dp2px(dp)
}
