/*
 * Extends BaseApplication's startup. After the attach-time setup, onCreate runs the second
 * statistics initializer, starts AppsFlyer, then sets AppsFlyer debug logging.
 */
package com.dorvarex.callme.application

import com.appsflyer.AppsFlyerLib
import com.dorvarex.callme.appsflyer.AppsFlyerHelper
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.initialization.AppInitializer2

class LiveApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        initStatistics()
        AppsFlyerHelper.instance.init(this)
        // This runs after AppsFlyerHelper.init, so AppConfig2.isEnabled replaces the debug-log
        // value set there from AppContext.isDebug.
        AppsFlyerLib.getInstance().setDebugLog(AppConfig2.isEnabled)
    }

    /**
     * This method is separate from BaseApplication's private initStatistics, because private
     * methods are not overridden. Both run: one at attach time and this one in onCreate.
     */
    private fun initStatistics() {
        AppInitializer2.init(this)
    }
}
