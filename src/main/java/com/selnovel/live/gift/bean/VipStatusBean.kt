package com.selnovel.live.gift.bean

/**
 * The user's VIP state from getUserVipInfo: vip is 1 for a VIP, until expireTime (ms).
 */
class VipStatusBean(val vip: Int = 0, val expireTime: Long = 0L) {
    val isVip: Boolean get() = vip == 1

    override fun toString() = "VipStatusBean(vip=$vip, expireTime=$expireTime)"
}
