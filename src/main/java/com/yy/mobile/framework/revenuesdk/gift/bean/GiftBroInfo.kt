package com.yy.mobile.framework.revenuesdk.gift.bean

/**
 * A gift that was sent, as a broadcast announces it: which gift and how many.
 */
class GiftBroInfo {
    var propsId: Int = 0
    var count: Int = 0
    var giftInfo: GiftInfo? = null
}
