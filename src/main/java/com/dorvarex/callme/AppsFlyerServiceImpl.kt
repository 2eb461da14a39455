/*
 * Implements IAppFlyerService for service lookup by passing an uninstall token to the AppsFlyer
 * SDK, along with the context held by AppConfig2.
 */
package com.dorvarex.callme

import com.appsflyer.AppsFlyerLib
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IAppFlyerService::class)
class AppsFlyerServiceImpl : IAppFlyerService {

    override fun updateServerUninstallToken(token: String?) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(com.dorvarex.callme.framework.util.AppConfig2.appContext, token)
    }

}
