package com.selnovel.live.gift.bean

/**
 * The answer of getUserIsPayRes: whether the user has paid for the private content.
 */
class ResGetData(private val boolVal: Boolean = false) {
    fun isBoolVal() = boolVal
}
