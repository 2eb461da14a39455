/*
 * Keeps the wallet state for the gift and payment screens: a cached coin balance and VIP flag,
 * each pushed to registered listeners when it changes. Buying a private resource and checking
 * whether it was paid go through ServiceMessenger as JSON requests; the JSON reply is parsed with
 * Gson and handed to a local IMessageCallback3, which turns it into calls on the caller's
 * callback. The balance comes from the revenue service's getToInfo call, which updates
 * toInfoLiveData, balance and the coin listeners in that order. VIP status comes from a
 * getUserVipInfo message and updates isVip and the VIP listeners. The instance subscribes to
 * SlyDispatcher when created, so a PayCurrencyChargeEvent triggers a balance refresh, and
 * onCleared undoes that and drops pending retries.
 */
package com.selnovel.live.gift.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.ResHasPayCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.PayPrivateResData
import com.selnovel.live.gift.bean.ResGetData
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.live.gift.bean.VipStatusBean
import com.selnovel.live.gift.event.PaySecretSucEvent
import com.selnovel.live.gift.webpay.GiftBalanceUtil
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.UidResolver
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthStatus
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * desc: 钱包数据模型
 */
class MyWalletViewModel : ViewModel() {

    companion object {
        private const val TAG = "MyWalletViewModel"
    }

    /**
     * Created lazily by ensureHandler, and only when one of the WhenLoggedIn methods has to retry.
     * It runs on the main looper, and onCleared clears its queue.
     */
    private var handler: Handler? = null
    /**
     * Holds the amount of currency 2001 from the last successful balance query. It stays 0 until
     * then, and is set to 0 when the result or that currency is missing.
     */
    var balance: Long = 0L
        private set
    /**
     * Holds the last known VIP flag. A failed query keeps the previous value, while a successful
     * reply with a null body sets it to false.
     */
    private var isVip: Boolean = false

    /**
     * Holds the raw result of the latest successful balance query. It is written with value, which
     * LiveData only allows on the main thread.
     */
    private val toInfoLiveData: MutableLiveData<ToInfoResult> = MutableLiveData<ToInfoResult>()

    /**
     * The add methods never register the same listener twice in either list.
     */
    private val coinsListeners = ArrayList<CoinsChangedListener>()
    private val vipListeners = ArrayList<VipChangedListener>()

    fun getToInfoLiveData(): MutableLiveData<ToInfoResult>{
        return toInfoLiveData
    }

    init {
        //注册数据通知
        SlyDispatcher.subscribe(this)
    }

    override fun onCleared() {
        super.onCleared()
        //注销数据通知
        SlyDispatcher.unSubscribe(this)
        // Removes queued WhenLoggedIn retries, which would otherwise keep reposting themselves
        // after the view model is cleared.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Requests payment for a private resource. A reply with code 0 calls paySuccess. Code 100
     * opens the top-up screen with payType and then calls payFail(100). Any other code, or a
     * transport failure, calls payFail with that code.
     */
    fun payPrivateRes(
        resId: String,
        payPrivateResCallback: PayPrivateResCallback,
        resOwnerUid: Long,
        payType: Int
    ) {
        val paramMap: MutableMap<String, Any?> = hashMapOf("resId" to resId, "resOwnerUid" to resOwnerUid)
        val iMessageCallback3 = object : IMessageCallback3<PayPrivateResData> {
            override fun onMessageSuccess(result: PayPrivateResData?, code: Int, msg: String) {
                Logger2.info(
                        TAG,
                        "payPrivateRes :: onMessageSuccess response = " + result?.isBoolVal()
                )
                // This is checked before the code, so the event is posted whenever boolVal is
                // true, even if the code then leads to payFail.
                if (result?.isBoolVal() == true) {
                    RxBus.getDefault().post(PaySecretSucEvent(resId))
                }
                when (code) {
                    0 -> {
                        payPrivateResCallback.paySuccess()
                    }
                    100 -> {
                        // If WalletApi is not available, no screen opens and only payFail is
                        // reported.
                        AxisHub.getService(WalletApi::class.java)?.toGetCoinsActivity(AppConfig2.getAppContext(), payType)
                        payPrivateResCallback.payFail(code)
                    }
                    else -> {
                        payPrivateResCallback.payFail(code)
                    }
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                // A transport failure with code 100 also opens the top-up screen, matching the
                // code-100 branch of the success path.
                if (errorCode == 100) {
                    //前往充值界面
                    AxisHub.getService(WalletApi::class.java)?.toGetCoinsActivity(AppConfig2.getAppContext(), payType)
                }
                Logger2.info(TAG, "payPrivateRes onMessageFail :${ex?.message}")
                payPrivateResCallback.payFail(errorCode)
            }
        }
        val headers: MutableMap<String, String> = HashMap()
        // paramMap always holds two entries, so only a JsonIOException from Gson produces the "{}"
        // body here.
        val messageJson = if (paramMap.isNotEmpty()) {
            try {
                Gson().toJson(paramMap)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $paramMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.sendMessage("callme_pay", "userInfoPrivateResPay", messageJson, object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
            // Supplies a fresh empty response object for the messenger to fill.
            override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                iMessageCallback3.onMessageFail(errorCode.code, e)
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                // The reply carries its result as a JSON string in data. A JsonSyntaxException
                // yields null, and the null is still passed on as a success, so callers must
                // handle a null result.
                val resultJson = response.message.data
                val c = object : TypeToken<PayPrivateResData>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + PayPrivateResData::class.java.simpleName)
                //gson转换获得返回数据，失败则为null
                val resultData: PayPrivateResData? = try {
                    Gson().fromJson<PayPrivateResData>(resultJson, c)
                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                    e.printStackTrace()
                    null
                }
                Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
                // Code and msg are forwarded untouched; the branching on the code happens in
                // iMessageCallback3.
                iMessageCallback3.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }

        }, "", headers, true)

    }

    /**
     * Asks whether the current user has paid for resId. payResult receives boolVal, or null when
     * the reply could not be parsed, whatever the reply code is. On a transport failure the
     * callback is never called; the failure is only logged.
     */
    fun queryHasPay(resId : String, callback: ResHasPayCallback) {
        val paramMap: MutableMap<String, Any?> = hashMapOf("resId" to resId)
        val iMessageCallback3 = object : IMessageCallback3<ResGetData?> {
            override fun onMessageSuccess(result: ResGetData?, code: Int, msg: String) {
                Logger2.info(
                        TAG,
                        "getUserIsPayRes :: onMessageSuccess response = " + result?.isBoolVal()
                )
                callback.payResult(result?.isBoolVal())
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger2.info(TAG, "getUserIsPayRes onMessageFail :${ex?.message}")
            }
        }
        val headers: MutableMap<String, String> = HashMap()
        val messageJson = if (paramMap.isNotEmpty()) {
            try {
                Gson().toJson(paramMap)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $paramMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.sendMessage("callme_pay", "getUserIsPayRes", messageJson, object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
            override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                iMessageCallback3.onMessageFail(errorCode.code, e)
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                val resultJson = response.message.data
                val c = object : TypeToken<ResGetData>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + ResGetData::class.java.simpleName)
                //gson转换获得返回数据，失败则为null
                val resultData: ResGetData? = try {
                    Gson().fromJson<ResGetData>(resultJson, c)
                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                    e.printStackTrace()
                    null
                }
                Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
                iMessageCallback3.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }

        }, "", headers, true)
    }

    /**
     * 通知余额变动
     */
    @MessageBinding
    fun onCurrencyChargeMessage(message: PayCurrencyChargeEvent) {
        Logger2.debug(TAG, "onPayProductSuccess message = $message")
        // Any currency charge event triggers a full balance query rather than applying the change
        // locally.
        refreshBalance()
    }

    /**
     * Unlike refreshBalanceWhenLoggedIn, this queries at once without checking login.
     */
    fun refreshBalance() {
        queryUserBalance()
    }

    private fun ensureHandler(){
        if(handler == null){
            handler = Handler(Looper.getMainLooper())
        }
    }

    /**
     * Polls every 2000 ms until the user is logged in, then queries once. For example, if login
     * completes at 5 s, the checks run at 0, 2, 4 and 6 s, and the query is sent at 6 s. The loop
     * stops only on login or when onCleared empties the handler queue.
     */
    fun refreshBalanceWhenLoggedIn(){
        if(AuthStatus.isLoggedIn()){
            queryUserBalance()
        }else{
            ensureHandler()
            // ensureHandler has just set the handler, so the non-null branch is the one taken.
            handler.let {
                if(it != null){
                    it.postDelayed( { refreshBalanceWhenLoggedIn() }, 2000)
                }else{
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * 业务方检查Vip状态
     * @param vipListener 监听Vip状态变更的回调
     * @return 是否是vip 【同步】
     */
    fun checkVip(vipListener: VipChangedListener?): Boolean {
        vipListener?.let {
            queryVipStatus(it)
        }
        // The result is the cached flag returned at once. The query started above finishes later
        // and only reaches vipListener, so this value may be older than the one the listener
        // receives.
        return isVip
    }

    fun refreshVipStatus() {
        queryVipStatus()
    }

    /**
     * Same 2000 ms polling as refreshBalanceWhenLoggedIn, but it ends in a VIP query.
     */
    fun refreshVipStatusWhenLoggedIn(){
        if(AuthStatus.isLoggedIn()){
            queryVipStatus()
        }else{
            ensureHandler()
            handler.let {
                if(it != null){
                    it.postDelayed( { refreshVipStatusWhenLoggedIn() }, 2000)
                }else{
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * 查询Vip状态
     * @param vipListener 监听Vip状态变更的回调
     */
    fun queryVipStatus(vipListener: VipChangedListener? = null){
        // On success, isVip is updated, the registered listeners are notified, and then the
        // one-shot listener. On failure, only the one-shot listener is called, with the unchanged
        // cached value. The reply code is not checked.
        val iMessageCallback3 = object : IMessageCallback3<VipStatusBean?> {
            override fun onMessageSuccess(result: VipStatusBean?, code: Int, msg: String) {
                Logger2.info(
                        TAG,
                        "queryVipStatus onMessageSuccess,response=" + result
                )
                isVip = result?.isVip ?: false
                notifyVipListeners()
                vipListener?.onChanged(isVip)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger2.info(TAG, "queryVipStatus onFail,code=$errorCode, failReason=$ex")
                vipListener?.onChanged(isVip)
            }
        }
        val headers: MutableMap<String, String> = HashMap()
        // The VIP request sends an empty body, so the server resolves the user by itself.
        ServiceMessenger.sendMessage("callme_user", "getUserVipInfo", "", object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
            override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                iMessageCallback3.onMessageFail(errorCode.code, e)
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                val resultJson = response.message.data
                val c = object : TypeToken<VipStatusBean>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + VipStatusBean::class.java.simpleName)
                //gson转换获得返回数据，失败则为null
                val resultData: VipStatusBean? = try {
                    Gson().fromJson<VipStatusBean>(resultJson, c)
                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                    e.printStackTrace()
                    null
                }
                Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
                iMessageCallback3.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }

        }, "", headers, true)
    }

    /**
     * 查询账户余额
     * @param resultCallback 自定义回调
     */
    fun queryUserBalance(resultCallback: IGiftRequestCallback<ToInfoResult?>? = null){
        // The same 2001 is used both as the app id here and as the currency looked up in the
        // result below.
        val requestParam =
                GetToInfoParam.GetToInfoParamBuilder.aGetToInfoParam()
                        .setAppId(2001)
                        .setChannelId(GiftEnvConfig.appId)
                        .setUid(UidResolver.getUid())
        val getToInfoObserver =
                object : IGiftRequestCallback<ToInfoResult> {
                    override fun onSuccess(result: ToInfoResult?) {
                        Logger2.info(
                                TAG,
                                "queryUserBalance success,result:$result"
                        )
                        toInfoLiveData.value = result
                        // A null result gives 0, as does a result without an account for currency
                        // 2001. Otherwise the balance is that account's amount.
                        balance = if(result != null){
                            GiftBalanceUtil.findAccountCurrency(result, 2001)?.amount ?: 0
                        }else{
                            0
                        }
                        // Listeners see the new balance before the custom callback runs. On
                        // failure, neither balance, toInfoLiveData nor the listeners change.
                        notifyCoinsListeners()
                        resultCallback?.onSuccess(result)
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        Logger2.info(
                                TAG,
                                "queryUserBalance fail,code:$code,failReason:$failReason"
                        )
                        resultCallback?.onFail(code,failReason)
                    }
                }
        // If the revenue service, its middle revenue object or its giftService is null, no request
        // is sent and neither callback ever fires.
        AxisHub.getService(IRevenueService::class.java)?.getMiddleRevenue()?.giftService
            ?.getToInfo(requestParam.build(), getToInfoObserver)
    }

    private fun notifyCoinsListeners() {
        for (i in 0 until coinsListeners.size) {
            coinsListeners[i].onChanged(balance)
        }
    }

    fun removeCoinsListener(coinsListener: CoinsChangedListener) {
        if (coinsListeners.contains(coinsListener)) {
            coinsListeners.remove(coinsListener)
        }
    }

    fun addCoinsListener(coinsListener: CoinsChangedListener) {
        // The listener gets the current balance at once, even when it is already registered, and
        // it is then added only if it is new.
        coinsListener.onChanged(balance)
        if (!coinsListeners.contains(coinsListener)) {
            coinsListeners.add(coinsListener)
        }
    }

    private fun notifyVipListeners() {
        for (i in 0 until vipListeners.size) {
            vipListeners[i].onChanged(isVip)
        }
    }

    fun removeVipListener(vipListener: VipChangedListener) {
        if (vipListeners.contains(vipListener)) {
            vipListeners.remove(vipListener)
        }
    }

    fun addVipListener(vipListener: VipChangedListener) {
        // As with coins, the current VIP flag is delivered immediately, before the duplicate
        // check.
        vipListener.onChanged(isVip)
        if (!vipListeners.contains(vipListener)) {
            vipListeners.add(vipListener)
        }
    }

    /**
     * Compares against the cached balance without refreshing it. For example, a balance of 50
     * covers a cost of 50 but not 51.
     */
    fun hasEnoughBalance(diamonds: Long): Boolean {
        return balance >= diamonds
    }
}
