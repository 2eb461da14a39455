package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep

/**
 * The server's notice that the user's VIP state changed; vip is 1 for a VIP.
 */
@Keep
data class VipServerStateChangeEvent(var vip: Int = 0)
