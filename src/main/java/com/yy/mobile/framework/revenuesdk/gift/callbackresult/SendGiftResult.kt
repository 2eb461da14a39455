package com.yy.mobile.framework.revenuesdk.gift.callbackresult

/**
 * A gift that was sent: which one, how many, and to whom.
 */
class SendGiftResult(val propsId: Int = 0, val count: Int = 0, val recvUid: Long = 0)
