/*
 * Alipay pay method that sends only one-off payments to RevenueAlipayService. Subscription calls
 * only log an error and never invoke their callback. The pending-order hooks do no work and return
 * fixed answers: doHangJob true, hasHangPayJob false and history query false. isSupported returns
 * true whatever the activity.
 */
package com.yy.mobile.framework.revenue.alipay

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod
import unnamed.RevenueAlipayService

/**
 * @Description: 支付宝支付实现
 */
class RevenueAlipayImpl : DefaultPayMethod() {

    /**
     * Log tag passed to every RLog call in this class.
     */
    private var TAG: String = "RevenueAlipayImpl"

    override fun requestSubscription(
        act: Activity?,
        uid: Long,
        productId: String?,
        payload: String?,
        callback: IPayCallback<PurchaseInfo?>?
    ) {
        // The callback is not called, so the caller gets no result for this request.
        RLog.error(TAG, "Alipay can't requestSubscription")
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
        RLog.error(TAG, "Alipay can't updateSubscription")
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
        // Reports success without touching the order.
        return true
    }

    /**
     * 是否支持当前支付方式
     */
    override fun isSupported(act: Activity?): Boolean {
        // No check is made for an installed Alipay app.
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
        return false
    }

    override fun requestPay(
        act: Activity?,
        uid: Long,
        productId: String?,
        payload: String?,
        callback: IPayCallback<PurchaseInfo?>?
    ) {
        // productId is not passed on; only uid, activity, payload and callback reach sendPay.
        RevenueAlipayService.instance.sendPay(uid, act, payload, callback)
    }

    override fun requestPay(
        act: Activity?,
        uid: Long,
        info: ProductInfo?,
        payload: String?,
        callback: IPayCallback<PurchaseInfo?>?
    ) {
        // The ProductInfo is ignored in the same way as productId in the other overload.
        RevenueAlipayService.instance.sendPay(uid, act, payload, callback)
    }
}
