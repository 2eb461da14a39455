/*
 * Applies the shared service configuration: it merges the common client params with a version
 * header, sets the app id, headers and route args on the ISvcService config, and then registers
 * the client service.
 */
package com.selnovel.service.config

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2

import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ISvcConfig
import tv.athena.service.api.ISvcService
import tv.athena.util.VersionUtil

/**
 * 描述: 服务的一些公共配置
 */
object ServiceConfig {

    private val TAG = ServiceConfig::class.simpleName ?: ""

    /**
     * 初始化服务配置
     */
    fun init(appId: Long, isReleaseLevel: Boolean): Boolean {
        // Any Throwable, including the NullPointerException from a missing ISvcService, is logged
        // and returned as false instead of thrown.
        return try {
            val defaultHeaders: MutableMap<String, String> = ClientInfo.getCommonParams()
            // For example, "com.example.app_1.2.3", the package name and version name joined by an
            // underscore.
            defaultHeaders["version"] =
                "${AppConfig2.getAppContext().packageName}_${VersionUtil.getVersionName(AppConfig2.getAppContext())}"

            val routeArgs: Map<String, String> = ClientInfo.getSelectorParams()

            val service = AxisHub.getService(ISvcService::class.java)!!

            val config: ISvcConfig = service.config()
            config.apply {
                setAppId(appId)
                setDefaultHeaders(defaultHeaders) // 设置默认Http Headers
                    .setDefaultRouteArgs(routeArgs)
                    .apply()
            }

            ClientInfo.registerService()

            true
        } catch (t: Throwable) {
            Logger2.error(TAG, "ServiceConfig init failed")
            false
        }
    }

}
