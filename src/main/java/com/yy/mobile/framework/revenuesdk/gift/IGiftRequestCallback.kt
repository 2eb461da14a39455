package com.yy.mobile.framework.revenuesdk.gift

/**
 * The answer to a request of the gift service: its result, or a failure code and reason.
 */
interface IGiftRequestCallback<T> {
    fun onSuccess(result: T?)
    fun onFail(code: Int, failReason: String?)
}
