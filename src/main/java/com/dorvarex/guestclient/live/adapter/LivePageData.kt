package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

/**
 * One page of the anchor list: the id to ask the next page from, and the anchors.
 */
@Keep
data class LivePageData(val lastId: String? = null, val anchorList: ArrayList<AnchorBean> = ArrayList())
