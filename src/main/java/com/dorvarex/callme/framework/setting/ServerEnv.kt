package com.dorvarex.callme.framework.setting

import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.laboratory.ILaboratoryService
import tv.athena.core.axis.AxisHub

/**
 * The server environment: test while the laboratory's HTTP test switch is on, product otherwise.
 * A provider is told the environment when it is added.
 */
object ServerEnv {

    fun addUrlProvider(provider: OnEnvChangeListener) {
        val test = AxisHub.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(AppConfig2.appContext) ?: false
        if (test) provider.onTest() else provider.onProduct()
    }
}
