package com.dorvarex.callme.framework.util

/**
 * Listens for a value read from the local cache, from the server, or for the error of the request.
 * A listener overrides only the calls it needs.
 */
interface OnValueListener<T> {

    fun onCache(response: T?) {}

    fun onRemote(response: T?, code: Int, msg: String) {}

    fun onError(errorCode: Int, e: Throwable?) {}
}
