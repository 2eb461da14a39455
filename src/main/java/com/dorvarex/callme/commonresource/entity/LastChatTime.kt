package com.dorvarex.callme.commonresource.entity

/** When the user last chatted with a peer, as callme_user/queryLastChatTime sends it. */
class LastChatTime {
    var lastChat: Long = 0
}
