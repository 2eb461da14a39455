/*
 * Starts AppsFlyer attribution through one shared instance. init first records the store name,
 * then registers a conversion listener whose successful results go to Hiido statistics. It also
 * makes the Hiido device id the AppsFlyer customer id and sets the collection flags before
 * startTracking. The context passed in must be an Application, because init casts it to one.
 */
package com.dorvarex.callme.appsflyer

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.dorvarex.callme.framework.log.Logger2
import com.yy.hiidostatis.api.HiidoSDK
import org.json.JSONObject
import tv.athena.util.AppContext

class AppsFlyerHelper {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day and fits in an Int.
     */
    val intervalMillis: Int = 24 * 60 * 60 * 1000

    companion object {
        /**
         * Created eagerly with the companion object; LiveApplication reaches init through this
         * instance.
         */
        val instance = AppsFlyerHelper()
    }

    fun init(context: Context) {
        val appContext = context
        val currentStore = AppsFlyerConfig.instance.getCurrentStore()
        // The store name is stored under INSTALL_STORE when it equals the default store, and under
        // preInstallName otherwise.
        if (currentStore == AppsFlyerConfig.instance.getDefaultStore()) {
            val key = "INSTALL_STORE"

            // The value is written only when the key is absent, so the first stored value is kept
            // on later launches even if the current store differs.
            if (appContext.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).contains(key) == false) {
                appContext.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, currentStore).apply()
            }
        } else {
            val key = "preInstallName"
            if (appContext.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).contains(key) == false) {
                appContext.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, currentStore).apply();
            }
        }

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any?>) {
                Logger2.debug("AppsFlyerImpl", "onInstallConversionDataLoaded: $conversionData")
                // Only successful conversion data is forwarded to Hiido; the other three callbacks
                // just log.
                reportToHiido(conversionData)
            }
            override fun onConversionDataFail(errorMessage: String) {
                Logger2.debug("AppsFlyerImpl", "onInstallConversionFailure: $errorMessage")
            }
            override fun onAppOpenAttribution(attributionData: Map<String, String>) {
                Logger2.debug("AppsFlyerImpl", "onAppOpenAttribution: $attributionData")
            }
            override fun onAttributionFailure(errorMessage: String) {
                Logger2.debug("AppsFlyerImpl", "onAttributionFailure: $errorMessage")
            }

        }, context)

        val hidoDeviceId = HiidoSDK.instance().getHdid(context)
        // The Hiido device id fetched just above becomes the AppsFlyer customer user id.
        AppsFlyerLib.getInstance().setCustomerUserId(hidoDeviceId)

        AppsFlyerLib.getInstance().setDebugLog(AppContext.isDebug)
        AppsFlyerLib.getInstance().setCollectAndroidID(true)
        AppsFlyerLib.getInstance().setCollectOaid(true)
        AppsFlyerLib.getInstance().setCollectIMEI(false)
        AppsFlyerLib.getInstance().registerValidatorListener(context, PurchaseValidatorListener())
        // All the settings above are applied before tracking starts. The cast throws a
        // ClassCastException if the context is not an Application.
        AppsFlyerLib.getInstance().startTracking(context as Application)
        var appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        Logger2.info("AppsFlyerImpl", "appsFlyerId:${appsFlyerId}")
    }

    /**
     * 收到数据时可能InstallConversionData 可能是为空的。
     */
    private fun reportToHiido(conversionData: Map<String, Any?>) {
        var data = ""
        // Only a non-empty map is converted to JSON. An empty map leaves data at its initial
        // value, which is still reported below.
        if (conversionData.isNotEmpty()) {
            Logger2.debug("AppsFlyerImpl", "conversionData is not empty!")
            // JSONObject copies the map entries, so for example a map {a=1} becomes the string
            // {"a":1}.
            data = JSONObject(conversionData).toString()
        }
        Logger2.debug("AppsFlyerImpl", "data:${data}")
        HiidoSDK.instance().reportAppsflyer(data);
    }
}
