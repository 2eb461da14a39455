/*
 * Supplies revenue endpoints, a service name and a broadcast group, each picked between a test
 * value and a production value by isTestEnv. The channel alone comes from GiftEnvConfig.appId,
 * whatever the environment.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.dorvarex.callme.framework.util.AppConfig
import com.dorvarex.callme.laboratory.ILaboratoryService
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisHub

@ServiceRegister(serviceInterface = IRevenueConstantHelper::class)
class RevenueConstantHelperImpl : IRevenueConstantHelper {
    override fun getRegencyPayUrl(): String {
        return if (isTestEnv()){
            "https://agency-test.example/agencypay/getAgencyPayUrl"
        }else{
            "https://agency.example/agencypay/getAgencyPayUrl"
        }
    }

    override fun getRevenueChannel(): Int {
        return GiftEnvConfig.appId
    }

    override fun getRevenueServiceName(): String {
        return if (isTestEnv()){
            "turnover_in_im_test"
        }else{
            "turnover_in_im"
        }
    }

    /**
     * The test and production groups are distinct constants, chosen by the same isTestEnv check as
     * the other getters.
     */
    override fun getRevenueBroadCastGroup(): Long {
        return if (isTestEnv()){
            0x80000009
        }else{
            0x8000000a
        }
    }

    override fun getThirdWebPayResultUrl(): String {
        return if (isTestEnv()){
            "https://app-test.example/dokypay/status?channel=&uid="
        }else{
            "https://app.example/dokypay/status?channel=&uid="
        }
    }

    /**
     * Returns false at once when AppConfig.enabled is false. Otherwise it asks the
     * ILaboratoryService from AxisHub whether the HTTP test environment is on, and treats a
     * missing service as production.
     */
    private fun isTestEnv():Boolean{
        if (!AppConfig.enabled) return false
        return AxisHub.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(AppConfig.appContext)?:false
    }

    companion object
}
