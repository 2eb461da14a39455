package com.dorvarex.guestclient.viewmodel

import androidx.annotation.Keep

/**
 * The server's answer to assignInviteRoom: the room's sid and type.
 */
@Keep
data class SidBean(val sid: Long = 0L, val roomType: Int = 1)
