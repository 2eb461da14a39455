package com.dorvarex.callme

/**
 * Attribution service: hands the push token to AppsFlyer for uninstall tracking.
 */
interface IAppFlyerService {
    fun updateServerUninstallToken(token: String?)
}
