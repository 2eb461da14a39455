package com.dorvarex.callme.commonresource.entity

/** The prices of a chat peer's actions, as callme_pay/getUserActionPrice sends them. */
class ChatTargetUserPrice {
    var uid: Long = 0
    var videoChat: Int = 0
    var viewPrivatePrice: Int = 0

    override fun toString() = "ChatTargetUserPrice(uid=$uid, videoChat=$videoChat, viewPrivatePrice=$viewPrivatePrice)"
}
