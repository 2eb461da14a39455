package com.dorvarex.guestclient.bean

import androidx.annotation.Keep
import com.dorvarex.callme.commonresource.entity.UserInfo

/**
 * The server's answer to a random match: the match id, the room it happens in, the matched user
 * and the video shown while connecting.
 */
@Keep
data class MatchResultBean(
    val id: Long = 0L,
    val sid: Long = 0L,
    val url: String? = null,
    val userInfoVO: UserInfo? = null
)
