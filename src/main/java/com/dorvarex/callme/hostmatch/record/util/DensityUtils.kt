package com.dorvarex.callme.hostmatch.record.util

import com.dorvarex.callme.commonresource.util.DisplayUtils

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = DisplayUtils.dpToPx(dp)
}
