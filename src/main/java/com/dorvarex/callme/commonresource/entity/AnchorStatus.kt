package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep

/**
 * An anchor's state as the server reports it (online, busy in a call, offline...); waitState is
 * non-zero while the anchor waits for matches, and disabledWaitType 1 when the system stopped it.
 */
@Keep
data class AnchorStatus(val uid: Long = 0L, val status: Int = 0, val waitState: Int = 0, val disabledWaitType: Int = 0)
