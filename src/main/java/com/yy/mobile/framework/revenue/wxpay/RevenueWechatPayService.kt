/*
 * Runs a WeChat payment as an RxJava Single. On an io thread, sendPay parses the JSON payload into
 * WechatPayInfo, stores an emitter-backed callback under the instance lock, and sends a PayReq.
 * The outcome arrives later through onWxPayResult, which takes and clears that callback under the
 * same lock and invokes it. Any upstream error, including a payload that cannot be parsed, becomes
 * PAY_FAIL and is delivered on the main thread to PayResultConsumer.
 */
package com.yy.mobile.framework.revenue.wxpay

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.Keep
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * 微信支付服务
 */
class RevenueWechatPayService {
    /**
     * 支付状态
     */
    @Keep
    enum class PayStatus {
        /**
         * PAY_FAIL is the item substituted for any upstream error in sendPay.
         */
        GET_PAY_INFO_SUCCESS, GET_PAY_INFO_FAIL, PAY_SUCCESS, PAY_FAIL, PAY_CANCEL
    }

    companion object {
        private const val TAG = "WechatPayService"
    }

    /**
     * Holds the parsed order fields plus the activity used to create the WeChat API.
     */
    @Keep
    data class WechatPayInfo (
        /**
         * 微信的Appid
         */
        var appId: String?,
        /**
         * 签名
         */
        var sign: String?,
        var partnerId: String?,
        /**
         * 预付单号
         */
        var prepayId: String?,
        var packageValue: String?,
        /**
         * 随机字符串
         */
        var nonceStr: String?,
        /**
         * 时间戳
         */
        var timeStamp: String?,
        /**
         * 支付的上下文
         */
        var cxt: Activity
    )

    /**
     * 微信支付
     */
    private var wechatApi: IWXAPI? = null

    /**
     * 发送微信支付请求
     * @param wechatPayInfo
     */
    private fun sendPayReq(wechatPayInfo: WechatPayInfo) {
        // Each field is copied one to one from the parsed payload.
        val req = PayReq()
        req.appId = wechatPayInfo.appId
        req.partnerId = wechatPayInfo.partnerId
        req.prepayId = wechatPayInfo.prepayId
        req.packageValue = wechatPayInfo.packageValue
        req.nonceStr = wechatPayInfo.nonceStr
        req.timeStamp = wechatPayInfo.timeStamp
        req.sign = wechatPayInfo.sign
        // A new API object is created for every request, bound to the paying activity.
        wechatApi = WXAPIFactory.createWXAPI(wechatPayInfo.cxt, null)
        wechatApi?.registerApp(req.appId)
        // WeChat refuses a request it can't take (not installed, too old): the payment ends failed.
        if (wechatApi?.sendReq(req) != true) onWxPayResult(BaseResp.ErrCode.ERR_SENT_FAILED, "sendReq failed")
    }

    /**
     * 通过接口拿到的字串
     * 转成微信对接的数据
     * @param cxt 当前信息
     * @param payload 微信支付字串
     * @return 微信支付数据
     */
    fun transToWechatPayInfo(cxt: Activity, payload: String?): WechatPayInfo? {
        // Returns null for a null or empty payload without logging, and returns null after logging
        // for malformed JSON.
        var wechatPayInfo: WechatPayInfo? = null
        try {
            if (!TextUtils.isEmpty(payload)) {
                RLog.info(TAG, "payUrl=$payload")
                // The isEmpty check above rules out null here.
                val json = JSONObject(payload!!)
                // optString does not throw on a missing key, so an incomplete payload still yields
                // an object.
                val appId = json.optString("appid")
                val sign = json.optString("sign")
                val partnerId = json.optString("partnerid")
                val prepayId = json.optString("prepayid")
                val packageValue = json.optString("package")
                val nonceStr = json.optString("noncestr")
                val timeStamp = json.optString("timestamp")
                wechatPayInfo = WechatPayInfo(
                    appId,
                    sign,
                    partnerId,
                    prepayId,
                    packageValue,
                    nonceStr,
                    timeStamp, cxt
                )
            }
        } catch (e: Exception) {
            RLog.error(TAG, "transToWechatPayInfo " + e.message, e)
        }
        return wechatPayInfo
    }

    fun sendPay(uid: Long, activity: Activity, payload: String?, callback: IPayCallback<PurchaseInfo?>?) {
        Single.create(object : SingleOnSubscribe<Any> {
            @Throws(Exception::class)
            override fun subscribe(emitter: SingleEmitter<Any>) {
                val wechatPayInfo = transToWechatPayInfo(activity, payload)
                if (wechatPayInfo != null) {
                    // Same lock as onWxPayResult. The callback is stored before sendPayReq because
                    // a failed sendReq calls onWxPayResult at once on this thread.
                    synchronized(this@RevenueWechatPayService) {
                        // This replaces any earlier pending callback.
                        wechatPayCallback = PayCallbackEmitter(emitter)
                    }
                    sendPayReq(wechatPayInfo)
                } else if (!emitter.isDisposed) {
                    // Skips emitting if the subscriber has already disposed. Otherwise the error
                    // is turned into PAY_FAIL downstream.
                    emitter.onError(Throwable("transToWechatPayInfo exception"))
                }
            }
        })
            .onErrorReturnItem(PayStatus.PAY_FAIL)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PayResultConsumer(callback, uid),
                PayErrorConsumer(callback)
            )
    }

    /**
     * The pending payment's callback, written and cleared only under the instance lock, and null
     * when no payment is waiting.
     */
    var wechatPayCallback: RevenueWechatPayCallback? = null

    fun onWxPayResult(code: Int, msg: String?) {
        // Take-and-clear means each result reaches at most one callback, once. A repeated or late
        // result with nothing pending is dropped.
        val current = synchronized(this) {
            val pending = wechatPayCallback
            wechatPayCallback = null
            pending
        }
        // The callback is invoked outside the lock.
        current?.onPayResult(code, msg)
    }
}
