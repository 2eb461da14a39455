package com.dorvarex.live.dialog

/**
 * The two answers of LiveEndDialog: leave the room, or stay.
 */
interface ILiveEndListener {
    fun ok()

    fun cancel()
}
