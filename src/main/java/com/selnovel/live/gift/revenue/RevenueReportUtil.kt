/*
 * Reports purchase and key events and uploads the device's AppsFlyer ID. reportCoinsPurchase sends
 * an AppsFlyer af_purchase event built from the converted product, and reportKeyEvent goes through
 * IEventReporter. uploadAppFlyerId serialises the ID map to JSON and sends it with
 * ServiceMessenger. The reply passes through AppFlyerCallback, which parses the response data as a
 * Boolean and hands it to PayStatusCallback, which only logs it. None of the methods keeps state
 * between calls.
 */
package com.selnovel.live.gift.revenue

import com.appsflyer.AppsFlyerLib
import com.selnovel.live.gift.impl.RevenueFactory
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

object RevenueReportUtil {
    /**
     * Logs only; neither outcome changes any state.
     */
    private class PayStatusCallback internal constructor() : IMessageCallback3<Boolean?> {

        override fun onMessageSuccess(t: Boolean?, code: Int, msg: String) {
            Logger2.debug("RevenueReportUtil", "getUserIsPayRes :: onMessageSuccess response = $t")
        }

        override fun onMessageFail(errCode: Int, e: Exception?) {
            Logger2.debug("RevenueReportUtil", "getUserIsPayRes onMessageFail :${e?.message}")
        }
    }

    /**
     * 充值币数量统计埋点
     */
    fun reportCoinsPurchase(info: ProductInfo) {
        // The converted bean supplies the price and currency code, while productId comes straight
        // from info.
        val productItem = RevenueFactory.toProductBean(info)
        val map = hashMapOf<String, Any>()
        map["af_revenue"] = productItem.price
        map["af_content_type"] = "coins"
        map["af_content_id"] = info.productId
        // A null currencyCode throws NullPointerException here, before any event is tracked.
        map["af_currency"] = productItem.currencyCode!!

        Logger2.info("RevenueReportUtil", "staticsCoinsToAf:$map")

        AppsFlyerLib.getInstance()
                .trackEvent(AppConfig2.appContext, "af_purchase", map)

    }

    /**
     * 与自有服务器交互，上传 AppsFlyer ID
     * gaId 目前传空值
     */
    fun uploadAppFlyerId() {
        val param = hashMapOf(
                "appFlyerId" to AppsFlyerLib.getInstance().getAppsFlyerUID(AppConfig2.appContext),
                "gaId" to ""
        )
        val payCallback: IMessageCallback3<Boolean?> = PayStatusCallback()
        val map = HashMap<String, String>()
        // Stays "{}" if Gson throws JsonIOException, so the request is still sent.
        var msg = "{}"
        if (param.isNotEmpty()) {
            try {
                msg = Gson().toJson(param)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $param  to json string failed !!  msg --> " + e.message)
                e.printStackTrace()
            }
        }
        // Sent to the callme_user service's setUserAppFlyer call; AppFlyerCallback wraps
        // PayStatusCallback to receive the outcome.
        ServiceMessenger.sendMessage("callme_user",
                "setUserAppFlyer", msg, AppFlyerCallback(payCallback), "", map, true)
    }

    private class AppFlyerCallback(private val callback: IMessageCallback3<Boolean?>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return CommonPbResponse()
        }

        /**
         * Only the numeric code of the failure result is passed on, along with the exception.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        /**
         * The response data is parsed as a Boolean; for example, data "true" yields true, which is
         * forwarded with pbRes.code and pbRes.msg. On JsonSyntaxException, resultData stays null
         * and success is still reported with null.
         */
        override fun onMessageSuccess(resp: ResponseMessage<CommonPbResponse>) {
            val pbRes: CommonPbResponse = resp.message as CommonPbResponse
            var resultData: Boolean? = null

            val type = object : TypeToken<Boolean>() {}.type
            try {

                Logger2.debug("ServiceWorker", "gsonConvert type R is ${(Boolean::class.javaObjectType).simpleName}")
                resultData = Gson().fromJson(pbRes.data, type)

            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> " + pbRes.data)
                e.printStackTrace()

            }

            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(resp.message as CommonPbResponse).data}")

            callback?.onMessageSuccess(resultData, pbRes.code, pbRes.msg)
        }
    }

    /**
     * 按指定规范上报统计
     */
    fun reportKeyEvent(key1: String) {
        // If no IEventReporter service is registered, the safe call skips reporting; key1 is the
        // only parameter, under fixed event ids.
        AxisHub.getService(IEventReporter::class.java)
                ?.reportEvent("33000", "0003", hashMapOf("key1" to key1))
    }
}
