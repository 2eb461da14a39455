/*
 * One-method callback with no arguments, named onLiveRoomStartedSucceed.
 */
package com.dorvarex.guestclient

interface ILiveRoomStatusCallback {
    fun onLiveRoomStartedSucceed()
}
