package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/**
 * Whether the dual-anchor entrance is open, and the page it leads to.
 */
@Keep
data class DualAnchorVo(val isOpen: Boolean = false, val url: String? = null)
