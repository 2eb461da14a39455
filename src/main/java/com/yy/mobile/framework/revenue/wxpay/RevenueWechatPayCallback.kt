package com.yy.mobile.framework.revenue.wxpay

/**
 * Receives the outcome of the WeChat payment in flight, as WeChat's error code and message.
 */
interface RevenueWechatPayCallback {
    fun onPayResult(code: Int, msg: String?)
}
