package com.dorvarex.callme.commonresource.entity

/**
 * The coins an anchor gains by chatting with a user, as callme_user/getImAnchorChatCoin sends it:
 * the chat's type (2 is a rewarded chat), the coins gained of the total, and each step of the reward.
 */
class AnchorChatCoins {
    var chatType: Int = 0
    var gainCoin: Int = 0
    var totalCoin: Int = 0
    var chatCoinList: MutableList<AnchorChatListBean> = ArrayList()

    override fun toString() = "AnchorChatCoins(chatType=$chatType, gainCoin=$gainCoin, totalCoin=$totalCoin, chatCoinList=$chatCoinList)"
}

/** One step of a chat reward: its coins and whether it was gained (1) or not yet (0). */
class AnchorChatListBean {
    var amount: Int = 0
    var gain: Int = 0

    override fun toString() = "AnchorChatListBean(amount=$amount, gain=$gain)"
}
