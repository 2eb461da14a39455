/*
 * Builds a one-line log description of the request, showing *** in place of a non-empty token and
 * the hash code to tell instances apart.
 */
package com.selnovel.live.gift.webpay

import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams

fun QueryCurrencyReqParams.toLogStr(): String {
    return "QueryCurrencyReqParams[${this.hashCode()}, " +
            "appId=${appId}," +
            "cmd=${cmd}," +
            "uid=${uid}," +
            "token=${if (token.isNullOrEmpty()) "" else "***"}," +
            "channel=${usedChannel}," +
            "currencyType=${currencyType}," +
            "expand=${expand}"
}
