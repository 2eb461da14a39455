package com.dorvarex.callme.commonresource

/**
 * Hands one result back to the caller.
 */
interface OnNormalCallback<T> {
    fun onCallBack(t: T)
}
