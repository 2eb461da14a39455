package com.selnovel.live.gift

/**
 * The outcome of a recharge: paid, failed with a code and reason, or the recharge screen closed.
 */
interface CoinsChargeListener {
    fun onPaySuccess()

    fun onPayFail(code: Int, failReason: String?)

    fun onDisMiss()
}
