package com.dorvarex.callme.appsflyer

import com.dorvarex.callme.framework.util.ChannelHelper

/**
 * The store the app was installed from, as AppsFlyer records it: the build's channel, with the
 * official channel as the default store.
 */
class AppsFlyerConfig {

    companion object {
        val instance = AppsFlyerConfig()
    }

    fun getCurrentStore(): String = ChannelHelper.getChannel()

    fun getDefaultStore(): String = "official"
}
