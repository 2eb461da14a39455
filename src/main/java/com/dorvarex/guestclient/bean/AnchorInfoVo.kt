package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/**
 * An anchor shown on the nearby tab. showing is set while the anchor's bubble is on screen.
 */
@Keep
data class AnchorInfoVo(
    val uid: Long = 0L,
    val nickname: String? = null,
    val avatar: String? = null,
    val region: String? = null
) {
    @Transient
    var showing: Boolean = false
}
