package com.selnovel.live.gift

/**
 * Told when a private resource has been paid for.
 */
interface PayPrivateResCallback {
    fun paySuccess()

    fun payFail(code: Int)
}
