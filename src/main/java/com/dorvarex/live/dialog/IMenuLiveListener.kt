package com.dorvarex.live.dialog

/**
 * What MenuDialog's buttons do in the room: like the user, report, cancel; and the user the
 * menu is about.
 */
interface IMenuLiveListener {

    fun ilike()

    fun likeState(): Boolean

    fun report()

    fun cancel()

    fun getUid(): Long
}
