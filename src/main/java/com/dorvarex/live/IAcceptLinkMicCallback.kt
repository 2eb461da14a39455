package com.dorvarex.live

/**
 * Told when the user accepts the incoming call: the room and its video area then take the caller
 * on mic.
 */
interface IAcceptLinkMicCallback {
    fun onAccpeted()
}
