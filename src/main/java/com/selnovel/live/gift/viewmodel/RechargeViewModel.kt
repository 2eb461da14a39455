/*
 * Runs a coin recharge from the UI through the revenue middle pay service. It uses Paytm web
 * checkout when AppConfig2.isReady() is true and Google Play otherwise. startCharge drops calls
 * with a finishing activity, with no pay service, or while a charge is already running. It then
 * hands off to one of two flows that report progress on RxBus as PayEvent values: 0 on start, 2 on
 * failure, 3 when a Paytm order is created, and 1 once a charge is confirmed. The Paytm flow
 * stores the product and the caller's listener under the order id. PayListener, added at
 * construction and removed in onCleared, picks them up when the charge message arrives.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.event.ChargeFinishEvent
import com.selnovel.live.gift.revenue.RevenueReportUtil
import com.selnovel.live.gift.webpay.H5PayDialogHelper
import com.selnovel.live.gift.webpay.WebPayLifecycle
import com.selnovel.live.gift.webpay.realOrderId
import com.dorvarex.callme.framework.event.BalanceChangedEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.audioengine.MainHandler
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult
import tv.athena.auth.api.UidProvider
import tv.athena.auth.api.UriProvider
import tv.athena.core.axis.AxisHub
import tv.athena.live.api.revenue.pay.PayStatus
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService

class RechargeViewModel(application: Application) :
    AndroidViewModel(application) {
    companion object {
        const val TAG = "MyWalletViewModel"
    }

    /**
     * Filled lazily by ensurePayService. It stays null while the revenue service or its middle pay
     * service can't be obtained, and in that case startCharge does nothing.
     */
    private var payService: IMiddlePayService? = null
    /**
     * A single instance is kept so that onCleared removes the same object that init added.
     */
    private val payListener = PayListener()
    /**
     * Holds the product of each Paytm order, keyed by order id. An entry is added when the order
     * is created and removed when its charge message arrives; the entry is only used for revenue
     * reporting.
     */
    private val productMap = hashMapOf<String, ProductInfo>()
    /** The listener of each Paytm order, told once its charge message arrives. */
    private val listenerMap = hashMapOf<String, CoinsChargeListener>()
    /**
     * Set just before a flow sends its request and cleared in every onSuccess and onFail callback.
     * It blocks repeat taps only while the pay service is answering, so for Paytm it is already
     * false while the user is on the web page.
     */
    private var payInProgress = false

    init {
        // Registers the listener with the service as it is at construction; payService itself is
        // looked up separately on the first charge.
        AxisHub.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.addPayListener(this.payListener)
    }

    /**
     * 确保支付服务已初始化（延迟到首次支付时再加载）
     */
    private fun ensurePayService() {
        if (payService == null) {
            payService = AxisHub.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService
        }
    }

    override fun onCleared() {
        super.onCleared()
        productMap.clear()
        // After this no charge message reaches this ViewModel, so orders still open at that point
        // are never reported from here.
        AxisHub.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.removePayListener(this.payListener)
    }

    /**
     * 开始支付（发起充值）
     *
     * @param activity      Activity context
     * @param info          充值商品信息
     * @param chargeSource  充值来源
     * @param listener      支付结果回调（可选）
     * @param appId         产品 ID（默认使用 GiftEnvConfig.appId）
     */
    fun startCharge(
        activity: Activity?,
        info: ProductInfo,
        chargeSource: IMiddlePayService.ChargeSource,
        listener: CoinsChargeListener? = null,
        appId: Int = GiftEnvConfig.appId
    ) {
        // This guard and the two below drop the request silently: no PayEvent is posted and the
        // listener is never called.
        if (activity == null || activity.isFinishing) {
            return
        }
        ensurePayService()
        if (payService == null) {
            return
        }

        // 防止重复点击导致多次支付
        if (payInProgress) {
            return
        }

        // This check alone picks the channel: true goes through Paytm web checkout and false
        // through Google Play. The same check decides in onCurrencyChargeMessage whether the web
        // pay page is closed.
        if (AppConfig2.isReady()) {
            payWithPaytm(activity, info, chargeSource, listener, appId)
        } else {
            payWithGooglePlay(activity, info, chargeSource, listener, appId)
        }
    }

    /**
     * Google Play支付步骤
     * @param activity 支付页面
     * @param info 商品信息
     * @param appId 充值appId
     *
     * */
    private fun payWithGooglePlay(
        activity: Activity,
        info: ProductInfo,
        chargeSource: IMiddlePayService.ChargeSource,
        listener: CoinsChargeListener?,
        appId: Int
    ) {
        // An unsupported device is reported with PayStatus.NOT_SUPPORT on RxBus only. The listener
        // is not called and payInProgress stays false.
        if (!payService!!.isSupported(activity, PayType.GOOGLE_PLAY)) {
            RxBus.get().post(PayEvent(payEvent = 2, failCode = PayStatus.NOT_SUPPORT.code, failReason = PayStatus.NOT_SUPPORT.message))
            return
        }
        // 标记支付进行中，防止重复点击
        payInProgress = true
        // Starts the H5 pay config request before the purchase; nothing in this class uses its
        // result.
        AxisHub.getService(IH5BankPayService::class.java)?.getH5PayConfig()?.subscribe()
        // The purchase goes out through a new AxisHub lookup, not through payService, with 2001 as
        // the page id, the same as the Paytm flow.
        AxisHub.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.payWithProductInfo(
            //当前上下文
            activity,
            //支付渠道 GooglePlay或者paytm
            PayType.GOOGLE_PLAY,
            //uid
            UidProvider.getUid(),
            //登录token
            UriProvider.getToken(""),
            //充值商品信息
            info,
            //GP或paytm充值appId
            appId,
            //页面id
            2001,
            //支付类型
            IMiddlePayService.SubscriptType.NORMAL_CHARGE,
            // 充值来源
            chargeSource,
            // 点击参数
            "",
            object : IPayCallback<String> {
                // A Google Play success only tells the listener. The balance events and PayEvent 1
                // come later from PayListener, when the charge message arrives.
                override fun onSuccess(result: String?) {
                    // 支付成功，重置进行中标记
                    payInProgress = false
                    Logger2.info(TAG, "payWithProductInfo payGpPay onSuccess,result=$result")
                    // 到主线程中回调支付是否成功
                    MainHandler.getInstance().post {
                        listener?.onPaySuccess()
                    }
                }

                override fun onFail(code: Int, failReason: String?) {
                    payInProgress = false
                    Logger2.info(TAG, "payWithProductInfo payGpPay onFail,code=$code, failReason=$failReason")
                    MainHandler.getInstance().post {
                        RxBus.get().post(PayEvent(payEvent = 2, failCode = code, failReason = failReason))
                        listener?.onPayFail(code, failReason)
                        // Runs after the event and the listener have been told, and passes the
                        // same activity and failure code to H5PayDialogHelper.
                        H5PayDialogHelper.handlePayResult(activity, code)
                    }
                }

                // Posted on the callback's own thread, unlike the success and failure work, which
                // goes through MainHandler.
                override fun onPayStart() {
                    Logger2.info(TAG, "payWithProductInfo payGpPay onPayStart 支付开始")
                    RxBus.get().post(PayEvent(payEvent = 0))
                }
            }
        )
    }


    /**
     * paytm支付步骤
     *
     * @param activity 支付页面
     * @param info 商品信息
     * @param appId 充值appId
     *
     * */
    private fun payWithPaytm(
        activity: Activity,
        info: ProductInfo,
        chargeSource: IMiddlePayService.ChargeSource,
        listener: CoinsChargeListener?,
        appId: Int
    ) {
        // This flow has no isSupported check, and the flag is set before the order request.
        payInProgress = true
        AxisHub.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.orderWithProductInfo(
            //当前上下文
            activity,
            //支付渠道 GooglePlay或者paytm
            PayType.PAYTM_PAY,
            //uid
            UidProvider.getUid(),
            //登录token
            UriProvider.getToken(""),
            //充值商品信息
            info,
            //GP或paytm充值appId
            appId,
            //页面id
            2001,
            //支付类型
            IMiddlePayService.SubscriptType.NORMAL_CHARGE,
            // 充值来源
            chargeSource,
            // 第三方网页支付结果页地址
            AxisHub.getService(IRevenueConstantHelper::class.java)?.getThirdWebPayResultUrl() ?: "",
            "Paytm",
            object : IPayCallback<PayOrderResult> {
                // Success here means the order exists, not that the charge is done. The listener
                // gets onPaySuccess only later, from onCurrencyChargeMessage.
                override fun onSuccess(result: PayOrderResult?) {
                    payInProgress = false
                    Logger2.info(
                        TAG,
                        "payWithProductInfo payPaytm onSuccess,result=$result"
                    )

                    // A null order becomes failure code -110110 with a fixed reason, so RxBus and
                    // the listener still get an answer.
                    if (result == null) {
                        RxBus.get().post(PayEvent(payEvent = 2, failCode = -110110, failReason = "orderWithProductInfo result is null"))
                        listener?.onPayFail(-110110, "orderWithProductInfo result is null")
                        return
                    }
                    //拉起客户端h5
                    WebPayLifecycle.register()
                    // register() above pairs with the WebPayLifecycle.finishActivity() call in
                    // onCurrencyChargeMessage. The page opened here loads the order's payUrl.
                    AxisHub.getService(IWebViewService::class.java)?.toJSSupportedWebView(activity, result.payUrl)
                    val orderId = result.orderId
                    // Stored under result.orderId, while PayListener looks entries up by the
                    // message's realOrderId. A later order with the same id overwrites the earlier
                    // entry.
                    productMap[orderId] = info
                    RxBus.get().post(PayEvent(payEvent = 3, orderResult = result))
                    // A null listener leaves no entry, so the charge message then only posts
                    // events.
                    listener?.let { listenerMap[orderId] = it }
                }

                override fun onFail(code: Int, failReason: String?) {
                    payInProgress = false
                    Logger2.info(
                        TAG,
                        "payWithProductInfo payPaytm onFail,code=$code, failReason=$failReason"
                    )
                    // Unlike the Google Play failure path, this runs on the callback's own thread
                    // and does not call H5PayDialogHelper.
                    RxBus.get().post(PayEvent(payEvent = 2, failCode = code, failReason = failReason))
                    listener?.onPayFail(code, failReason)
                }

                override fun onPayStart() {
                    Logger2.info(TAG, "payWithProductInfo payPaytm onPayStart 支付开始")
                    RxBus.get().post(PayEvent(payEvent = 0))
                }
            }
        )
    }

    /**
     * Of the three message kinds, only the currency charge message changes state; the other two
     * are only logged.
     */
    private inner class PayListener : IAppPayServiceListener {
        override fun onConsumeConfirmMessage(consumeConfirmMessage: ConsumeConfirmMessage) {
            Logger2.debug(TAG, "onConsumeConfirmMessage message = $consumeConfirmMessage")
        }

        override fun onCurrencyChargeMessage(currencyChargeMessage: CurrencyChargeMessage) {
            // Removing instead of reading uses each order's entry once. A Google Play order or an
            // unknown id gives null, so the events are still posted but nothing is reported.
            val remove = productMap.remove(currencyChargeMessage.realOrderId)
            Logger2.debug(
                TAG,
                "onCurrencyChargeMessage message = $currencyChargeMessage,productInfo = $remove"
            )
            postChargeEvents(remove, currencyChargeMessage.toString())
            // Completes the Paytm caller's listener with success. Unlike the Google Play flow,
            // this call is not posted through MainHandler.
            listenerMap.remove(currencyChargeMessage.realOrderId)?.onPaySuccess()
            if (AppConfig2.isReady()) {
                // paytm关充值页
                WebPayLifecycle.finishActivity()
            }
        }

        override fun onAccountDelayMessage(accountDelayMessage: AccountDelayMessage) {
            Logger2.debug(TAG, "onAccountDelayMessage message = $accountDelayMessage")
        }
    }

    /**
     * Called once per currency charge message. The three events go out even when productInfo is
     * null; only revenue reporting needs it. result carries the message's toString text as the
     * PayEvent success result.
     */
    private fun postChargeEvents(productInfo: ProductInfo?, result: String) {
        // 充值结束事件
        RxBus.get().post(ChargeFinishEvent())
        // 余额变动事件
        RxBus.get().post(BalanceChangedEvent())
        // 支付成功结果事件
        RxBus.get().post(PayEvent(payEvent = 1, successResult = result))
        // 上报收入
        productInfo?.let {
            RevenueReportUtil.reportCoinsPurchase(it)
        }
    }

}
