package com.dorvarex.callme.onlineuser.model

/** One online user of the grid, as callme_anchor/queryOnlineUserList sends it. */
class OnlineUserInfo {
    var uid: Long = 0
    var avatar: String? = null
    var nickname: String? = null
}
