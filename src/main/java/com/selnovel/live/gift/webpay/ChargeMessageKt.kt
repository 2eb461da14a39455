/*
 * Reads the orderId field from the message's expand JSON; a missing key gives an empty string.
 */
package com.selnovel.live.gift.webpay

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import org.json.JSONObject

val CurrencyChargeMessage.realOrderId: String get(){
    val expandJO = JSONObject(expand)
    val orderId = expandJO.optString("orderId")
    return orderId
}
