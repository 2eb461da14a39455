/*
 * One-method callback that receives a sid and a liveBzType value.
 */
package com.dorvarex.guestclient

interface IInviteLiveRoomCallback {
    fun onStartLiveSidGet(sid: Long, liveBzType: Int)
}
