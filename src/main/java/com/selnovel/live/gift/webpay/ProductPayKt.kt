/*
 * Adds payChannel and payMethod to ProductInfo, each parsing the product's expand JSON again on
 * every access. A missing key, unparsable JSON or any other exception falls back to the Google
 * Play channel or method instead of propagating.
 */
package com.selnovel.live.gift.webpay

import com.dorvarex.callme.framework.log.Logger2
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import org.json.JSONObject

val ProductInfo.payChannel: String
    get() {
        return try {
            val expandJson = JSONObject(this.expand)
            if (expandJson.has("payChannel")) {
                expandJson.optString("payChannel")
            } else {
                PayType.GOOGLE_PLAY.channel
            }
        } catch (e: Exception) {
            // The raw expand text is logged at debug level together with the exception.
            Logger2.debug("ProductUtil", "getPayChannel this = ${this.expand},error = $e")
            PayType.GOOGLE_PLAY.channel
        }
    }

val ProductInfo.payMethod: String
    get() {
        return try {
            val expandJson = JSONObject(this.expand)
            if (expandJson.has("payMethod")) {
                expandJson.optString("payMethod")
            } else {
                PayType.GOOGLE_PLAY.method
            }
        } catch (e: Exception) {
            com.dorvarex.callme.framework.log.Logger2.debug("ProductUtil", "getPayMethod this = ${this.expand},error = $e")
            PayType.GOOGLE_PLAY.method
        }
    }
