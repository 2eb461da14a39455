/*
 * Keeps a pending phone number and region code in memory and writes them to PrefStore in
 * savePhoneCode, so getLastPhone and getCountryCode can read the last login back later.
 * setPhoneCode must come before savePhoneCode for anything to be stored. clearPhoneCode resets
 * only the pending values and leaves the saved ones untouched.
 */
package com.dorvarex.callme.login.model

import android.text.TextUtils
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.util.CountryHelper
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.util.FP
import tv.athena.util.pref.PrefStore

@ServiceRegister(serviceInterface = IPhoneCodeModel::class)
class PhoneCodeModelImpl : IPhoneCodeModel {
    private var phone: String? = null
    /**
     * -1 means no region was set; while it holds, savePhoneCode skips both the region write and
     * the country write.
     */
    private var code: Int = INVALID_REGION_CODE

    override fun setPhoneCode(phone: String, code: Int) {
        this.phone = phone
        this.code = code
    }

    override fun savePhoneCode() {
        // Phone and region are saved independently, so an empty phone with a valid code still
        // stores the code.
        if (!TextUtils.isEmpty(phone)) {
            PrefStore.getInstance().putString(lastPhoneKey, phone!!)
        }
        if (code != INVALID_REGION_CODE) {
            PrefStore.getInstance().putInt(regionCodeKey, code)
            // The country code is derived only once CountryHelper has its list; otherwise only the
            // numeric region is stored.
            if (CountryHelper.hasCountries()) {
                val countryCode = CountryHelper.getCodeByNumberCode(code.toString())
                KLog.d(TAG, "regionCode:%d, countryCode:%s", code, countryCode)
                if (!FP.empty(countryCode)) {
                    PrefStore.getInstance().putString("COUNTRY_CHOSE", countryCode)
                }
            }
        }
    }

    override fun clearPhoneCode() {
        this.code = INVALID_REGION_CODE
        this.phone = null
    }

    override fun getLastPhone(): String? {
        return PrefStore.getInstance().getString(lastPhoneKey)
    }

    override fun getCountryCode(): Int {
        return PrefStore.getInstance().getInt(regionCodeKey)
    }

    companion object {

        private val TAG = "PhoneCodeModel"

        private val INVALID_REGION_CODE = -1

        private var regionCodeKey = "last_login_region_code"
        private var lastPhoneKey = "last_login_phone"
    }
}
