package com.dorvarex.callme.login.model

import android.text.TextUtils
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.util.CountryHelper
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.util.FP
import tv.athena.util.pref.c
import tv.athena.util.w

@ServiceRegister(serviceInterface = IPhoneCodeModel::class)
class PhoneCodeModelImpl : IPhoneCodeModel {
    private var phone: String? = null
    private var code: Int = INVALID_REGION_CODE

    override fun setPhoneCode(phone: String, code: Int) {
        this.phone = phone
        this.code = code
    }

    override fun savePhoneCode() {
        if (!TextUtils.isEmpty(phone)) {
            w.a().a(lastPhoneKey, phone!!)
        }
        if (code != INVALID_REGION_CODE) {
            w.a().a(regionCodeKey, code)
            if (CountryHelper.hasCountries()) {
                val countryCode = CountryHelper.getCodeByNumberCode(code.toString())
                KLog.d(TAG, "regionCode:%d, countryCode:%s", code, countryCode)
                if (FP.empty(countryCode)) {
                    w.a().a("COUNTRY_CHOSE", countryCode)
                }
            }
        }
    }

    override fun clearPhoneCode() {
        this.code = INVALID_REGION_CODE
        this.phone = null
    }

    override fun getLastPhone(): String? {
        return w.a().a(lastPhoneKey)
    }

    override fun getCountryCode(): Int {
        // Mask 2 makes the preference use its own default value instead of the passed 0
        return c.a(w.a(), regionCodeKey, 0, 2, null)
    }

    companion object {

        private val TAG = "PhoneCodeModel"

        private val INVALID_REGION_CODE = -1

        private var regionCodeKey = ""
        private var lastPhoneKey = ""
    }
}
