package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep

/**
 * An anchor's state as the server reports it (online, busy in a call, offline...).
 */
@Keep
data class AnchorStatus(val uid: Long = 0L, val status: Int = 0)
