/*
 * Turns the channel name read through ChannelUtil into the channel string used by the app. Marker
 * digits are replaced back with '_' and '-', and then a few short names are mapped to their full
 * channel strings. Reading the name depends on AppConfig2.appContext having been set.
 */
package com.dorvarex.callme.framework.util

import tv.athena.util.ChannelUtil

object ChannelHelper {

    private val apkPureChannel = "ApkPure"
    private var nineAppsChannel = "9apps_int"
    private val softsonicChannel = "softsonic"
    private var aptoideChannel = "aptoide_int"
    private var officialAdsChannel = "official-ads"
    private var uptodownChannel = "uptodown_int"
    private val officialChannel = "official"
    private val xiaomiChannel = "xiaomiglobal_int"
    private val vivoChannel = "vivoglobal_int"
    private val oppoChannel = "oppo_int"
    private var underscoreMarker = "11111"
    private var dashMarker = "22222"

    fun getChannel(): String {
        // The stored channel name encodes '_' and '-' as digit markers
        var maskedChannel = readChannelName()
        if (maskedChannel.contains(underscoreMarker)) {
            maskedChannel = maskedChannel.replace(underscoreMarker, "_")
        }
        if (maskedChannel.contains(dashMarker)) {
            maskedChannel = maskedChannel.replace(dashMarker, "-")
        }

        // Only four names are remapped, so 9apps becomes 9apps_int, and any other decoded name is
        // returned unchanged.
        return when (maskedChannel) {
            "9apps" -> nineAppsChannel
            "officialAds" -> officialAdsChannel
            "uptodown" -> uptodownChannel
            "aptoide" -> aptoideChannel
            else -> maskedChannel
        }
    }

    private fun readChannelName(): String {
        return ChannelUtil.getChannelName(AppConfig2.appContext)
    }
}
