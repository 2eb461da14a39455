// Stand-in for the YY revenue SDK (billing, not rebuilt here): its pay service. The product list
// and web orders are commands to the revenue server (queryProductList, order); a store payment is
// handed to the app's pay method plug-in of that store (loaded by its class name, as the SDK finds
// them), and only a purchase the store hands back is reported to the server (reportPurchase). The
// server's pushes (a recharge credited) go to the pay listeners.
package com.yy.mobile.framework.revenuesdk.payapi

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.Revenue
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AppPayServiceImpl(private val revenue: Revenue) : IAppPayService {

    private val listeners = CopyOnWriteArrayList<IAppPayServiceListener>()
    private val payMethods = ConcurrentHashMap<PayType, DefaultPayMethod>()

    override fun addPayListener(listener: IAppPayServiceListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removePayListener(listener: IAppPayServiceListener) {
        listeners.remove(listener)
    }

    override fun isSupported(activity: Activity?, payType: PayType): Boolean =
        payMethod(payType)?.isSupported(activity) ?: false

    override fun queryProductList(params: QueryCurrencyReqParams, callback: IResult<ProductListResult>?) {
        val data = JSONObject().put("usedChannel", params.usedChannel).put("currencyType", params.currencyType)
            .put("countryCode", revenue.config.countryCode ?: "")
        request("queryProductList", data, params.uid, callback) { answer ->
            val products = ArrayList<ProductInfo>()
            val list = answer.optJSONArray("products") ?: JSONArray()
            for (i in 0 until list.length()) products.add(parseProduct(list.getJSONObject(i)))
            ProductListResult(products)
        }
    }

    override fun payWithProductInfo(activity: Activity?, payType: PayType, uid: Long, info: ProductInfo,
                                    subscription: Boolean, payload: String?, callback: IPayCallback<String>?) {
        val method = payMethod(payType)
        if (method == null || !method.isSupported(activity)) {
            callback?.onFail(-1001, "pay method not supported")
            return
        }
        callback?.onPayStart()
        val purchased = object : IPayCallback<PurchaseInfo> {
            override fun onPayStart() {}

            override fun onSuccess(result: PurchaseInfo?) {
                if (result == null) callback?.onFail(-1, "no purchase") else report(uid, payType, result, callback)
            }

            override fun onFail(code: Int, failReason: String?) {
                callback?.onFail(code, failReason)
            }
        }
        if (subscription) method.requestSubscription(activity, uid, info.productId, payload, purchased)
        else method.requestPay(activity, uid, info, payload, purchased)
    }

    override fun orderWithProductInfo(payType: PayType, uid: Long, info: ProductInfo, currencyType: Int, returnUrl: String?,
                                      payChannelName: String?, callback: IPayCallback<PayOrderResult>?) {
        callback?.onPayStart()
        val data = JSONObject().put("productId", info.productId).put("payChannel", payType.channel)
            .put("payMethod", payType.method).put("currencyType", currencyType)
            .put("returnUrl", returnUrl ?: "").put("payChannelName", payChannelName ?: "")
        request("order", data, uid, callback) { PayOrderResult(it.optString("orderId"), it.optString("payUrl")) }
    }

    override fun hasHangPayJob(activity: Activity?, payType: PayType, callback: IResult<PurchaseInfo>?) {
        if (payMethod(payType)?.hasHangPayJob(activity, callback) != true) callback?.onFail(0, "no pending purchase")
    }

    override fun hasHangSubscribeJob(activity: Activity?, payType: PayType, callback: IResult<PurchaseInfo>?) {
        if (payMethod(payType)?.hasHangSubscribeJob(activity, callback) != true) callback?.onFail(0, "no pending subscription")
    }

    override fun doHangJob(activity: Activity?, params: ReportPurchaseReqParams, payType: PayType, callback: IResult<String>?) {
        val purchase = params.purchaseInfo
        if (purchase == null) {
            callback?.onFail(-400, "no purchase")
            return
        }
        report(params.uid, payType, purchase, object : IPayCallback<String> {
            override fun onPayStart() {}
            override fun onSuccess(result: String?) {
                payMethod(payType)?.doHangJob(purchase, null)
                callback?.onSuccess(result)
            }
            override fun onFail(code: Int, failReason: String?) {
                callback?.onFail(code, failReason)
            }
        })
    }

    /** A push of the pay server to this user. */
    fun onPush(cmd: String, data: JSONObject) {
        when (cmd) {
            "currencyCharge" -> {
                val message = CurrencyChargeMessage()
                message.uid = data.optLong("uid")
                message.amount = data.optLong("amount")
                message.expand = data.optString("expand", "{}")
                listeners.forEach { it.onCurrencyChargeMessage(message) }
            }
            "consumeConfirm" -> {
                val message = ConsumeConfirmMessage()
                message.uid = data.optLong("uid")
                message.expand = data.optString("expand")
                listeners.forEach { it.onConsumeConfirmMessage(message) }
            }
        }
    }

    /** The store's purchase goes to the server, which credits it once it checked it. */
    private fun report(uid: Long, payType: PayType, purchase: PurchaseInfo, callback: IPayCallback<String>?) {
        val data = JSONObject().put("payChannel", payType.channel).put("payMethod", payType.method)
            .put("purchaseData", purchase.data ?: "").put("signature", purchase.signature ?: "")
        request("reportPurchase", data, uid, callback) { it.toString() }
    }

    private fun payMethod(payType: PayType): DefaultPayMethod? {
        payMethods[payType]?.let { return it }
        val name = PLUG_INS[payType] ?: return null
        return try {
            (Class.forName(name).getDeclaredConstructor().newInstance() as DefaultPayMethod).also { payMethods[payType] = it }
        } catch (e: ReflectiveOperationException) {
            RLog.error(TAG, "no pay method $name", e)
            null
        }
    }

    private fun <T> request(cmd: String, data: JSONObject, uid: Long, callback: IResult<T>?, read: (JSONObject) -> T) {
        revenue.request(cmd, data, uid, RevenueDataParser.Answer { code, msg, answer ->
            if (code == 0 && answer != null) callback?.onSuccess(read(answer)) else callback?.onFail(code, msg)
        })
    }

    private fun parseProduct(json: JSONObject): ProductInfo = ProductInfo().apply {
        productId = json.optString("productId")
        productName = json.optString("productName")
        payChannel = json.optString("payChannel")
        payMethod = json.optString("payMethod")
        destAmount = json.optLong("destAmount")
        srcAmount = json.optDouble("srcAmount", 0.0)
        srcCurrencySymbol = json.optString("srcCurrencySymbol")
        currencyCode = json.optString("currencyCode")
        otherPrice = json.optDouble("otherPrice", 0.0)
        expand = json.optString("expand")
        offersType = json.optInt("offersType")
        offersRate = json.optInt("offersRate")
    }

    companion object {
        private const val TAG = "AppPayService"

        /** The app's pay method of each store. */
        private val PLUG_INS = mapOf(
            PayType.GOOGLE_PLAY to "com.yy.mobile.framework.revenue.gppay.PayMethodImpl",
            PayType.WECHAT_PAY to "com.yy.mobile.framework.revenue.wxpay.RevenueWechatPayImpl",
            PayType.ALI_PAY to "com.yy.mobile.framework.revenue.alipay.RevenueAlipayImpl"
        )
    }
}
