package com.dorvarex.callme.laboratory

import android.content.Context
import android.preference.PreferenceManager
import tv.athena.annotation.ServiceRegister

/**
 * The debug settings that LaboratoryActivity's preferences keep in the default shared
 * preferences, and the way to open it.
 */
@ServiceRegister(serviceInterface = ILaboratoryService::class)
class LaboratoryServiceImpl : ILaboratoryService {

    override fun isHttpTestEnvOpen(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("http_test_env", false)

    override fun isWebViewDebugOpen(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("web_view_debug", false)

    override fun actionStart(context: Context) = LaboratoryActivity.startLaboratory(context)
}
