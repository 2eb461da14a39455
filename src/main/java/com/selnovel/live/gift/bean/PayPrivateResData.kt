package com.selnovel.live.gift.bean

/**
 * The answer of userInfoPrivateResPay: whether the private content is now paid for.
 */
class PayPrivateResData(private val boolVal: Boolean = false) {
    fun isBoolVal() = boolVal
}
