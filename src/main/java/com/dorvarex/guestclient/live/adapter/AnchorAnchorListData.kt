package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

/**
 * One page of the anchors' own anchor list.
 */
@Keep
data class AnchorAnchorListData(val list: ArrayList<AnchorBean>? = null)
