package com.dorvarex.callme.onlineuser.model

/** A page of online users and the id to ask the next page from. */
class OnlineUserResp {
    var lastId: String = ""
    var list: List<OnlineUserInfo> = emptyList()
}
