package com.selnovel.live.gift

/**
 * Whether the user has paid for a private resource (null when unknown).
 */
interface ResHasPayCallback {
    fun payResult(isSuc: Boolean?)
}
