/*
 * Picks a country code from up to three sources: the SIM's ISO country, read only when
 * READ_PHONE_STATE is granted; a code saved in MMKV under "key_ip_country_code" by
 * saveIpCountryCode; and LocaleUtil's country code. The getters differ in which sources they try
 * and in what order, and each treats an empty string the same as a missing value. Until
 * saveIpCountryCode has run, the stored source yields "" and the getters fall through to the next
 * source.
 */
package com.dorvarex.callme.framework.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.dorvarex.callme.framework.log.Logger2
import tv.athena.util.LocaleUtil

object IpCountryCodeUtil {
    /**
     * Returns the object itself, so calls made through instance and direct calls share the same
     * state.
     */
    val instance get() = this


    /**
     * A null country is ignored and the stored value is kept, while languageCountry is only
     * logged. An empty country is still saved, and the getters then read it as absent.
     */
    fun saveIpCountryCode(country: String?, languageCountry: String?) {
        country?.let {
            MmkvPreferences.getInstance().putString("key_ip_country_code", country)
            Logger2.info("IpCountryCodeUtil", "saveIpCountryCode country = $country,languageCountry = $languageCountry")
        }
    }

    fun getIpSysCountryCode(): String {
        var code: String? = MmkvPreferences.getInstance().getString("key_ip_country_code", "")
        // Falls back to LocaleUtil.getCountryCode() when nothing, or an empty string, has been saved.
        if (TextUtils.isEmpty(code)) {
            code = LocaleUtil.getCountryCode()
        }
        Logger2.info("IpCountryCodeUtil", "getIpSysCountryCode code = $code")
        return code!!
    }

    /**
     * Returns null when the permission is missing. Otherwise it returns the SIM's value as given,
     * which may be empty. It never consults the stored or locale codes.
     */
    fun getSimCountryCode(): String? {
        var country: String? = null
        if (ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            val tmTelephonyManager =
                AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            country = tmTelephonyManager?.simCountryIso
            Logger2.info("IpCountryCodeUtil", "getSimIpCountryCode 1 country = $country")
        }
        return country
    }

    /**
     * 优先读取当前sim卡所在国家,详情见方法：getSimCountryCode
     * 其次 从本地读取接口getIpCountryCode获取的用户所属国家
     */
    fun getSimIpCountryCode(): String? {
        var country: String? = null
        if (ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            val tmTelephonyManager =
                AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            country = tmTelephonyManager?.simCountryIso
            Logger2.info("IpCountryCodeUtil", "getSimIpCountryCode 1 country = $country")
        }
        // This falls back only to the stored code, with no locale step. So with no permission, or
        // an empty SIM value, and nothing saved, the result is "".
        if (TextUtils.isEmpty(country)) {
            country = MmkvPreferences.getInstance().getString("key_ip_country_code", "")
            Logger2.info("IpCountryCodeUtil", "getSimIpCountryCode 2 country = $country")
        }
        return country
    }

    /**
     * 优先读取当前sim卡所在国家,详情见方法：getSimIpCountryCode
     * 其次 见方法：getIpSysCountryCode
     */
    fun getSimIpSysCountryCode(): String {
        var country = ""
        if (ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            val tmTelephonyManager =
                AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            country = if (TextUtils.isEmpty(tmTelephonyManager?.simCountryIso)) {
                getIpSysCountryCode()
            } else {
                tmTelephonyManager!!.simCountryIso
            }
            // Logs the raw SIM value, so the log shows it empty when the fallback produced the
            // result.
            Logger2.info("IpCountryCodeUtil", "getSimIpSysCountryCode 1 country = ${tmTelephonyManager?.simCountryIso}")
        } else {
            country= getIpSysCountryCode()
            Logger2.info("IpCountryCodeUtil", "getSimIpSysCountryCode 2 country = $country")
        }
        return country
    }

}
