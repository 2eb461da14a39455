/*
 * WeChat pay method that wraps a single RevenueWechatPayService. Both requestPay overloads go
 * through wxPayInterval, which rejects a null activity and then starts sendPay. The app returns
 * its result through onWxPayResult, and that result is handed to the same service instance so it
 * reaches the callback sendPay registered. Subscriptions are unsupported, and the pending-order
 * hooks return fixed values.
 */
package com.yy.mobile.framework.revenue.wxpay

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod

/**
 * @Description: 微信支付实现
 */
class RevenueWechatPayImpl : DefaultPayMethod() {

    private var TAG: String = "RevenueWechatPayImpl"
    override fun isSupported(act: Activity?): Boolean {
        // Support depends only on whether the WeChat package is installed on the device.
        return PackageInstallUtil.isInstalled(act, "com.tencent.mm")
    }

    override fun requestSubscription(
        act: Activity?,
        uid: Long,
        productId: String?,
        payload: String?,
        callback: IPayCallback<PurchaseInfo?>?
    ) {
        // Only logs; the callback is never invoked.
        RLog.error(TAG, "WechatPay can't requestSubscription")
    }

    override fun updateSubscription(
        act: Activity?,
        uid: Long,
        oldProductId: String?,
        newProductId: String?,
        prorationMode: Int,
        payload: String?,
        callback: IPayCallback<PurchaseInfo?>?
    ) {
        RLog.error(TAG, "WechatPay can't updateSubscription")
    }

    /**
     * This one instance must serve both sending and onWxPayResult, or results would not find their
     * pending callback.
     */
    private val wxPayService = RevenueWechatPayService()
    override fun requestPay(
        act: Activity?,
        uid: Long,
        productId: String?,
        payload: String?,
        callback: IPayCallback<PurchaseInfo?>?
    ) {
        // productId is dropped; the payload alone describes the payment.
        wxPayInterval(uid, act, payload, callback);
    }

    override fun requestPay(
        act: Activity?,
        uid: Long,
        info: ProductInfo?,
        payload: String?,
        callback: IPayCallback<PurchaseInfo?>?
    ) {
        wxPayInterval(uid, act, payload, callback);
    }

    /**
     * Hands the app's result code to the service, which completes the pending payment.
     */
    override fun onWxPayResult(code: Int, msg: String?) {
        wxPayService.onWxPayResult(code, msg);
    }

    private fun wxPayInterval(
        uid: Long,
        activity: Activity?,
        payLoad: String?,
        iPayCallback: IPayCallback<PurchaseInfo?>?
    ) {
        // Fails fast with code -1, because sendPay needs a non-null Activity to create the WeChat
        // API.
        if (null == activity) {
            iPayCallback?.onFail(-1, "param activity is null")
            return
        }
        wxPayService.sendPay(uid, activity, payLoad, iPayCallback)
    }

    /**
     * 清除挂起的支付任务
     */
    override fun clearHangPayJob(type: Int, iResult: IResult<PurchaseInfo?>?) {
    }

    /**
     * 处理挂起的单
     */
    override fun doHangJob(info: PurchaseInfo, result: IResult<String>?): Boolean {
        // Reports success without doing any work.
        return true
    }

    /**
     * 是否有等待处理的单
     */
    override fun hasHangPayJob(
        act: Activity?,
        iResult: IResult<PurchaseInfo?>?
    ): Boolean {
        // The IResult is never called.
        return false
    }

    /**
     * 根据商品id查询历史订单
     */
    override fun queryHistoryPurchaseByProductId(
        product: String?,
        iResult: IResult<PurchaseInfo?>?
    ): Boolean {
        // Returns false without querying anything.
        return false
    }
}
