package com.selnovel.live.gift

/**
 * The app ids of the web pay login, for the test and the production servers.
 */
object PayChannels {
    const val testChannelId = 2001
    const val channelId = 2001
}
