package com.dorvarex.callme.hostmatch

/** A home that can show a live room folded into a floating bar. */
interface ILiveRoomFoldBarStatus {
    /** True while the folded live room's bar is showing. */
    fun isFoldBarActive(): Boolean
}
