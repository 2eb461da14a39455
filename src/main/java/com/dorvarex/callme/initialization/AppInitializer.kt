package com.dorvarex.callme.initialization

import android.app.Application
import com.yy.hiidostatis.api.HiidoSDK

/**
 * Start-up steps that run while the application attaches, before AppInitializer2's bootstrap.
 */
object AppInitializer {

    /**
     * Starts statistics reporting under the given app key.
     */
    fun initStatics(application: Application, appKey: String) {
        HiidoSDK.instance().appStartLaunchWithAppKey(application, appKey)
    }
}
