package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/**
 * Whether the dual-anchor entrance is open, the page it leads to, and whether the user has
 * already paid for it.
 */
@Keep
data class DualAnchorVo(
    val isOpen: Boolean = false,
    val urlH5: String? = null,
    val doubleAnchorH5Payed: Boolean = false
)
