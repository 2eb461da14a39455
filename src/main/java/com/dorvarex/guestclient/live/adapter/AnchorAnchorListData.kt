package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

/**
 * One page of the anchors' own anchor list, with the cursor of the next page.
 */
@Keep
data class AnchorAnchorListData(val list: ArrayList<AnchorBean> = ArrayList(), val extend: String? = null)
