/*
 * Resolves a country code in a fixed order: first a code saved under COUNTRY_CHOSE, then the SIM's
 * ISO country, then the default locale's country. The value SYSTEM in that preference forces the
 * locale country. A successful SIM lookup records HAS_SIM in the same PrefStore.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Locale
import tv.athena.klog.api.LogWrapper
import tv.athena.util.AppContext
import tv.athena.util.pref.PrefStore

object CountryUtil {
    private val TAG = CountryUtil::class.java.simpleName

    fun getCountryCode(): String {
        var countryCode = PrefStore.getInstance().getString("COUNTRY_CHOSE")
        when {
            // A missing or empty choice falls back to the SIM lookup, which in turn falls back to
            // the locale.
            countryCode.isNullOrEmpty() -> {
                countryCode = getSimCountryCode()
            }
            TextUtils.equals("SYSTEM", countryCode) -> {
                countryCode = Locale.getDefault().country
                LogWrapper.log(TAG, "get system country code from SYSTEM")
            }
            else -> {
                LogWrapper.log(TAG, "get system country code from SharePref")
            }
        }
        LogWrapper.log(TAG,"get system country code:=$countryCode")
        return countryCode ?: ""
    }

    /**
     * 获取sim卡中国家code
     */
    private fun getSimCountryCode(): String {
        val countryCode: String
        val mTelephonyManager = AppContext.getContext().getSystemService(
                Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCodeFormSIM = mTelephonyManager.simCountryIso
        if (countryCodeFormSIM.isNullOrEmpty()) {
            countryCode = Locale.getDefault().country
            LogWrapper.log(TAG, "get countryCodeFormSIM--fail.\n get countryCode from system.")
        } else {
            // The SIM value is uppercased, so us becomes US, and HAS_SIM is only ever set to true
            // here, never cleared.
            countryCode = countryCodeFormSIM.toUpperCase()
            LogWrapper.log(TAG, "get countryCodeFormSIM--success,code:$countryCode")
            PrefStore.getInstance().putBoolean("HAS_SIM", true)
        }
        return countryCode
    }
}
