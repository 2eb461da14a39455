/*
 * Wraps one revenue SDK instance, which may be null, for the app. The gift service comes straight
 * from it, and each getMiddlePayService call builds a new MiddlePayService adapter over its pay
 * service. The adapter maps the app's wider pay signatures onto the SDK's narrower ones, dropping
 * arguments the SDK does not take and casting wildcard callbacks to the result types the SDK
 * expects. updateConfig reaches the SDK by the given app id, not through the held instance.
 */
package tv.athena.revenue.hide

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.IRevenue
import com.yy.mobile.framework.revenuesdk.RevenueSdk
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.gift.IGiftService
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams
import tv.athena.revenue.api.IMiddleRevenue
import tv.athena.revenue.api.MiddleRevenueConfig
import tv.athena.revenue.api.pay.IMiddlePayService

/**
 * The revenue SDK instance of the configured app id, as the app uses it: its gift service, and
 * its pay service behind IMiddlePayService. With no SDK instance both are null.
 */
class MiddleRevenue(private val config: MiddleRevenueConfig, private val revenue: IRevenue?) : IMiddleRevenue {

    override fun getGiftService(): IGiftService? = revenue?.giftService

    /**
     * A new adapter on each call; adapters hold no state beyond the IRevenue they wrap.
     */
    override fun getMiddlePayService(): IMiddlePayService? = revenue?.let { MiddlePayService(it) }

    /**
     * Looks up the SDK instance by appId, which may differ from the one held; if the SDK has none
     * for that id, the country code is dropped.
     */
    override fun updateConfig(appId: Int, countryCode: String?) {
        RevenueSdk.getRevenue(appId)?.updateCountryCode(countryCode)
    }

    /**
     * Hands each pay step to the SDK's pay service. A store payment carries the charge's source
     * and click parameters as its payload; a web payment is an order whose page the app opens.
     */
    private class MiddlePayService(private val revenue: IRevenue) : IMiddlePayService {

        /**
         * A getter, so the pay service is read from the SDK on every call instead of being
         * captured once.
         */
        private val payService get() = revenue.appPayService

        override fun addPayListener(listener: IAppPayServiceListener) = payService.addPayListener(listener)

        override fun removePayListener(listener: IAppPayServiceListener) = payService.removePayListener(listener)

        override fun isSupported(activity: Activity, payType: PayType): Boolean = payService.isSupported(activity, payType)

        override fun queryProductList(params: QueryCurrencyReqParams, callback: IResult<ProductListResult>) =
            payService.queryProductList(params, callback)

        @Suppress("UNCHECKED_CAST")
        override fun payWithProductInfo(activity: Activity, payType: PayType, uid: Long, token: String, info: ProductInfo,
                                        appId: Int, currencyType: Int, subscriptType: IMiddlePayService.SubscriptType,
                                        chargeSource: IMiddlePayService.ChargeSource, clickParams: String, callback: IPayCallback<*>) {
            // For a source named S, appId 10, currencyType 1 and clickParams abc this gives
            // {"chargeSource":"S","appId":10,"currencyType":1,"clickParams":"abc"}; token is not
            // sent.
            val payload = "{\"chargeSource\":\"${chargeSource.name}\",\"appId\":$appId,\"currencyType\":$currencyType,\"clickParams\":\"$clickParams\"}"
            // The SDK takes a subscription flag instead of the type: true only for
            // SUBSCRIPT_CHARGE. The cast is unchecked, so callers must pass a callback typed for
            // String results.
            payService.payWithProductInfo(activity, payType, uid, info,
                subscriptType == IMiddlePayService.SubscriptType.SUBSCRIPT_CHARGE, payload, callback as IPayCallback<String>)
        }

        @Suppress("UNCHECKED_CAST")
        override fun orderWithProductInfo(activity: Activity, payType: PayType, uid: Long, token: String, info: ProductInfo,
                                          appId: Int, currencyType: Int, subscriptType: IMiddlePayService.SubscriptType,
                                          chargeSource: IMiddlePayService.ChargeSource, returnUrl: String, payChannelName: String,
                                          callback: IPayCallback<*>) {
            // Only payType, uid, info, currencyType, returnUrl and payChannelName reach the SDK;
            // activity, token, appId, subscription type and charge source are not used, and the
            // callback must expect PayOrderResult.
            payService.orderWithProductInfo(payType, uid, info, currencyType, returnUrl, payChannelName, callback as IPayCallback<PayOrderResult>)
        }

        /**
         * The pending-purchase checks and doHangJob pass straight through, with callbacks cast to
         * PurchaseInfo or String results.
         */
        @Suppress("UNCHECKED_CAST")
        override fun hasHangPayJob(activity: Activity?, payType: PayType, callback: IResult<*>) =
            payService.hasHangPayJob(activity, payType, callback as IResult<PurchaseInfo>)

        @Suppress("UNCHECKED_CAST")
        override fun hasHangSubscribeJob(activity: Activity?, payType: PayType, callback: IResult<*>) =
            payService.hasHangSubscribeJob(activity, payType, callback as IResult<PurchaseInfo>)

        @Suppress("UNCHECKED_CAST")
        override fun doHangJob(activity: Activity?, params: ReportPurchaseReqParams, payType: PayType, callback: IResult<*>) =
            payService.doHangJob(activity, params, payType, callback as IResult<String>)
    }
}
