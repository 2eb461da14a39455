package com.dorvarex.hostclient.adapter

import com.dorvarex.callme.commonresource.entity.ListUserBean
import com.google.gson.annotations.SerializedName

/** A page of online users from callme_anchor, and the id to ask the next page from. */
class OnlinePageData {
    var lastId: String? = null
    @SerializedName("list")
    var onlineList: List<ListUserBean> = emptyList()
}
