package com.selnovel.live.gift.bean

/**
 * Told of each new coin balance.
 */
fun interface CoinsChangedListener {
    fun onChanged(coinsBalance: Long)
}
