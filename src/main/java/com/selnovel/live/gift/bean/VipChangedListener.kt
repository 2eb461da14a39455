package com.selnovel.live.gift.bean

/**
 * Told when the user becomes or stops being VIP.
 */
fun interface VipChangedListener {
    fun onChanged(isVip: Boolean)
}
