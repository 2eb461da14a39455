package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/**
 * The nearby tab's anchors as the server sends them.
 */
@Keep
data class NearByAnchorVo(val list: List<AnchorInfoVo>? = null)
