/*
 * Loads purchasable VIP products from the middle pay service and starts purchases, choosing one of
 * two flows by AppConfig2.isReady(). When it is ready, the product list loads directly, and
 * recharge creates a PAYTM_PAY order whose payUrl opens in a web view. When it is not ready, a
 * GOOGLE_PLAY renewal check runs before the list loads, and recharge starts a subscription
 * purchase. Product results reach the UI through the productList and error LiveData, while
 * purchase progress goes out as PayEvent posts on RxBus. A pay listener is added in init and
 * removed in onCleared, and its currency-charge message is what completes the web-pay flow.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.revenue.RevenueReportUtil
import com.selnovel.live.gift.webpay.H5PayDialogHelper
import com.selnovel.live.gift.webpay.WebPayLifecycle
import com.selnovel.live.gift.webpay.toLogStr
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.webview.api.IWebViewService
import com.google.gson.JsonParser
import com.yy.audioengine.MainHandler
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams

import tv.athena.auth.api.AuthModel
import tv.athena.auth.api.AuthTicket
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.api.revenue.pay.PayStatus
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService

class VipRechargeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Filled lazily by ensurePayService and stays null if AxisHub has no IRevenueService; most
     * callers use safe calls, so their actions then do nothing.
     */
    private var middlePayService: IMiddlePayService? = null

    /**
     * The lookup is retried on every call while the field is still null, and is never repeated
     * once it holds a value.
     */
    private fun ensurePayService() {
        if (middlePayService == null) {
            val revenueService = AxisHub.getService(IRevenueService::class.java)
            middlePayService = revenueService?.getMiddleRevenue()?.getMiddlePayService()
        }
    }

    /**
     * productList receives a new list on each successful query; error holds the most recent query
     * failure.
     */
    val productList = MutableLiveData<ArrayList<ProductInfo>>()
    val error = MutableLiveData<DlThrowable>()

    /**
     * Only the currency-charge message acts: it reports success (status 1) and closes the web pay
     * activity, which is how a PAYTM_PAY purchase finishes, because its order callback fires
     * before payment.
     */
    private val payListener = object : IAppPayServiceListener {
        override fun onAccountDelayMessage(message: AccountDelayMessage) {
            Logger2.info(TAG, "onAccountDelayMessage message = $message")
        }

        override fun onConsumeConfirmMessage(message: ConsumeConfirmMessage) {
            Logger2.info(TAG, "onConsumeConfirmMessage message = $message")
        }

        override fun onCurrencyChargeMessage(message: CurrencyChargeMessage) {
            Logger2.info(TAG, "onCurrencyChargeMessage message = $message")
            postPayResult(message.toString())
            WebPayLifecycle.finishActivity()
        }
    }

    /**
     * The listener is added only in the web-pay configuration; this looks the service up directly
     * and does not fill the middlePayService cache.
     */
    init {
        SlyDispatcher.register(this)
        if (AppConfig2.isReady()) {
            val revenueService = AxisHub.getService(IRevenueService::class.java)
            revenueService?.getMiddleRevenue()?.getMiddlePayService()?.addPayListener(payListener)
        }
    }

    /**
     * Uses the same isReady check as init, so add and remove pair up as long as isReady answers
     * the same both times.
     */
    override fun onCleared() {
        super.onCleared()
        SlyDispatcher.unregister(this)
        if (AppConfig2.isReady()) {
            val revenueService = AxisHub.getService(IRevenueService::class.java)
            revenueService?.getMiddleRevenue()?.getMiddlePayService()?.removePayListener(payListener)
        }
    }

    /**
     * Either branch ends by updating productList or error asynchronously; the non-ready branch
     * first runs the renewal check.
     */
    fun refresh(activity: Activity?) {
        ensurePayService()
        if (AppConfig2.isReady()) {
            queryProductList()
        } else {
            queryVipRenewingGp(activity)
        }
    }

    /**
     * On failure, isVipRenewing is reset to false and the list is still queried, so the product
     * screen never depends on this check succeeding.
     */
    private fun queryVipRenewingGp(activity: Activity?) {
        Logger2.info(TAG, "queryVipRenewingGp start")
        middlePayService?.hasHangSubscribeJob(activity,
                PayType.GOOGLE_PLAY, object : IResult<Any> {
            override fun onSuccess(data: Any?) {
                val purchaseInfo = data as PurchaseInfo?
                parseVipInfo(purchaseInfo)
            }

            override fun onFail(code: Int, failReason: String?) {
                Logger2.warn(TAG, "hasHangSubscribeJob onFail,code=$code, failReason=$failReason")
                isVipRenewing = false
                queryProductList()
            }

            // A null purchase leaves isVipRenewing as it is. A parse failure keeps the previous
            // isVipRenewing value. The list is queried either way.
            private fun parseVipInfo(purchaseInfo: PurchaseInfo?) {
                if (purchaseInfo != null) {
                    try {
                        // purchaseInfo.data is parsed as JSON; for example, {"autoRenewing":true}
                        // sets isVipRenewing to true, while a missing key makes asBoolean throw,
                        // which the catch swallows.
                        val jsonObject = JsonParser().parse(purchaseInfo.data)
                                .asJsonObject
                        isVipRenewing = jsonObject["autoRenewing"].asBoolean
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                    Logger2.warn(TAG, "queryVipRenewing isVipRenewing=$isVipRenewing")
                }
                queryProductList()
            }
        })
    }

    /**
     * Set on both success and failure and never reset here, so after the first completed query it
     * stays true across later refreshes.
     */
    var productQueryDone = false
    var isVipRenewing = false
        private set

    /**
     * uid and ticket are read fresh on each call; params is captured by the callbacks only for
     * logging.
     */
    private fun queryProductList() {
        ensurePayService()
        val params = QueryCurrencyReqParams()
        params.uid = AuthModel.getUid()
        params.token = AuthTicket.getCurLoginTicket("")
        params.appId = 2001
        params.usedChannel = GiftEnvConfig.bizType
        params.currencyType = 2001
        middlePayService?.queryProductList(params,
                object : IResult<ProductListResult> {
                    override fun onSuccess(data: ProductListResult?) {
                        productQueryDone = true
                        Logger2.info(TAG, "getSubscriptInfoList onSuccess ,params = " + params.toLogStr() + ", result = " + data)
                        // A null response still counts as done and is surfaced as an error with
                        // the fixed code -110110.
                        if (data == null) {
                            error.value = (DlThrowable(-110110, "unknown error, response is null"))
                        } else {
                            updateProductList(data)
                        }
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        productQueryDone = true
                        Logger2.info(TAG, "getSubscriptInfoList onFail ,params = " + params.toLogStr() + ", code = " + code + "," + "failReason = " + failReason)
                        // A null failReason becomes an empty message.
                        val err = DlThrowable(code, failReason.orEmpty())
                        error.value = (err)
                    }

                })
    }

    /**
     * Copying into a new ArrayList gives observers a fresh instance each time; an empty
     * productInfoList yields an empty list rather than an error.
     */
    private fun updateProductList(data: ProductListResult) {
        val productInfoList = ArrayList<ProductInfo>()
        productInfoList.addAll(data.productInfoList)
        productList.value = productInfoList
    }

    /**
     * Set before an order call and cleared only in onSuccess or onFail; onPayStart leaves it set,
     * so a second tap is ignored until the callback arrives.
     */
    private var payInProgress = false
    /**
     * Each guard returns silently without posting a PayEvent: a missing or finishing activity, a
     * null product, no pay service, or a purchase already running.
     */
    fun recharge(activity: Activity?, productInfo: ProductInfo?,
                 chargeSource: IMiddlePayService.ChargeSource) {
        if (activity == null || activity.isFinishing) {
            return
        }
        if (productInfo == null) {
            return
        }
        ensurePayService()
        if (middlePayService == null) {
            return
        }
        if (payInProgress) {
            return
        }
        if (AppConfig2.isReady()) {
            payWithPaytm(activity, productInfo, chargeSource)
        } else {
            payWithGooglePlay(activity, productInfo, chargeSource)
        }
    }

    // PayEvent type 1 is the VIP recharge; status 0 = started, 1 = success, 2 = failed, 3 = waiting for web payment
    private fun payWithGooglePlay(activity: Activity,
                                  productInfo: ProductInfo,
                                  chargeSource: IMiddlePayService.ChargeSource) {
        // Reports NOT_SUPPORT as a failure (status 2) before payInProgress is set, so the user can
        // try again.
        if (!middlePayService!!.isSupported(activity, PayType.GOOGLE_PLAY)) {
            RxBus.getDefault().post(PayEvent(1, 2,
                    failCode = PayStatus.NOT_SUPPORT.code, failReason = PayStatus.NOT_SUPPORT.message))
            return
        }
        payInProgress = true
        // Subscribes to the H5 pay config request; its result is not used here.
        AxisHub.getService(IH5BankPayService::class.java)?.getH5PayConfig()?.subscribe()
        // Google Play uses SUBSCRIPT_CHARGE with an empty trailing argument, whereas the web flow
        // below uses NORMAL_CHARGE with a return URL.
        AxisHub.getService(IRevenueService::class.java)?.getMiddleRevenue()?.getMiddlePayService()?.payWithProductInfo(activity,
                PayType.GOOGLE_PLAY, AuthModel.getUid(), AuthTicket.getCurLoginTicket(""),
                productInfo, GiftEnvConfig.payType, 2001,
                IMiddlePayService.SubscriptType.SUBSCRIPT_CHARGE, chargeSource, "",
                object : IPayCallback<Any> {
                    override fun onSuccess(data: Any?) {
                        // Non-null data is cast to String; null stays null and is still posted as
                        // a success.
                        val result: String? = data?.let { data as String }
                        payInProgress = false
                        Logger2.warn(TAG, "payWithProductInfo onSuccess,result=$result")
                        // Result handling is posted to MainHandler rather than run on the
                        // callback's thread.
                        MainHandler.getInstance().post { postPayResult(result) }
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        payInProgress = false
                        Logger2.warn(TAG, "payWithProductInfo onFail,code=$code, failReason=$failReason")
                        MainHandler.getInstance().post {
                            RxBus.getDefault().post(PayEvent(1, 2, failCode = code, failReason = failReason))  //支付失败时返回
                            H5PayDialogHelper.handlePayResult(activity, code)
                        }
                    }

                    override fun onPayStart() {
                        Logger2.warn(TAG, "onPayStart 支付开始")
                        RxBus.getDefault().post(PayEvent(1, 0))
                    }

                })
    }

    private fun payWithPaytm(activity: Activity,
                             productInfo: ProductInfo,
                             chargeSource: IMiddlePayService.ChargeSource) {
        payInProgress = true
        // If IRevenueConstantHelper is unavailable, the return URL falls back to an empty string.
        AxisHub.getService(IRevenueService::class.java)?.getMiddleRevenue()?.getMiddlePayService()?.orderWithProductInfo(activity,
                PayType.PAYTM_PAY, AuthModel.getUid(), AuthTicket.getCurLoginTicket(""),
                productInfo, GiftEnvConfig.payType, 2001,
                IMiddlePayService.SubscriptType.NORMAL_CHARGE, chargeSource,
                AxisHub.getService(IRevenueConstantHelper::class.java)?.getThirdWebPayResultUrl() ?: "",
                "Paytm", object : IPayCallback<Any> {
            override fun onSuccess(data: Any?) {
                // Success here means only that the order exists; payment completion arrives later
                // through payListener.
                val result: PayOrderResult? = data?.let { data as PayOrderResult }
                payInProgress = false
                Logger2.warn(TAG, "payWithProductInfo payPaytm onSuccess,result=$result")
                if (result == null) {
                    RxBus.getDefault().post(PayEvent(1, 2, failCode = -110110, failReason = "orderWithProductInfo result is null"))
                } else {
                    // Registers the web-pay lifecycle before the web view opens, pairing with the
                    // finishActivity call in payListener.
                    WebPayLifecycle.register()
                    AxisHub.getService(IWebViewService::class.java)?.toJSSupportedWebView(activity, result.payUrl)
                    RxBus.getDefault().post(PayEvent(1, 3, orderResult = result))
                }
            }

            override fun onFail(code: Int, failReason: String?) {
                payInProgress = false
                Logger2.warn(TAG, "payWithProductInfo payPaytm onFail,code=$code, failReason=$failReason")
                // Unlike the Google Play path, this failure event is posted on the callback's own
                // thread.
                RxBus.getDefault().post(PayEvent(1, 2, failCode = code, failReason = failReason)) //支付失败时返回
            }

            override fun onPayStart() {
                Logger2.warn(TAG, "payWithProductInfo payPaytm onPayStart 支付开始")
                RxBus.getDefault().post(PayEvent(1, 0))
            }

        })
    }

    /**
     * Shared by both success routes, the Google Play onSuccess and the currency-charge message; it
     * posts status 1 with the raw result string, then uploads the report ID.
     */
    private fun postPayResult(result: String?) {
        RxBus.getDefault().post(PayEvent(1, 1, result))
        RevenueReportUtil.uploadAppFlyerId()
    }

    companion object {
        private const val TAG = "SubscriptViewModel"
    }
}
