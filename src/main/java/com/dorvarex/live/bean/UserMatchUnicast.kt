package com.dorvarex.live.bean

import androidx.annotation.Keep

/**
 * The server's "connect" unicast of a random match: the match it answers, the room and the user
 * on the other side.
 */
@Keep
data class UserMatchUnicast(
    val id: Long? = null,
    val matchId: Long? = null,
    val sid: Long = 0L,
    val connectUserInfo: ConnectUserInfo = ConnectUserInfo()
) {
    @Keep
    data class ConnectUserInfo(val uid: Long = 0L)
}
