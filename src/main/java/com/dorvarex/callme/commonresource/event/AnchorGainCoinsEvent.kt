package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep

/**
 * The server's notice that the anchor gained coins from a chat.
 */
@Keep
class AnchorGainCoinsEvent
