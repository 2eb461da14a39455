/*
 * Converts 4dp to pixels once, when the object is first loaded, and exposes the result.
 */
package com.dorvarex.callme.commonresource.dimen

import com.dorvarex.callme.commonresource.util.DisplayUtils

object Dimens {
    var fourDp = DisplayUtils.dpToPx(4f)

    val instance get() = this

    /**
     * The fourDp property already generates a JVM getter named getFourDp, so this function needs
     * another JVM name to avoid a clash.
     */
    @JvmName("fourDpNow")
    fun getFourDp() = fourDp
}
