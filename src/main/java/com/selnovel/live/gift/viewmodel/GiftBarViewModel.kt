/*
 * Holds the gift state for one channel. setChannelInfo moves the broadcast subscription to the new
 * channel id, registers with SlyDispatcher and starts a forced full gift load. Load results are
 * written to LiveData fields for observers. The gift bar dialog is created lazily and shown or
 * dismissed against the passed context. Sending goes through a lazily created GiftProxyViewModel.
 * sendGift does nothing until setChannelInfo has run, and onCleared undoes the registration and
 * subscription.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.GiftChooseInfo
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.bean.ValuePairBuilder
import com.selnovel.live.gift.dialog.GiftBarDialog
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.UidResolver
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.revenue.api.IRevenueService

class GiftBarViewModel : ViewModel() {

    /**
     * getFirst() serves as the channel id (sid) in every request and subscription. It is null
     * until setChannelInfo runs.
     */
    private var channelInfo: ValuePairBuilder? = null
    /**
     * Refreshed by each subscribe and reused by unsubscribe. While it is still 0, unsubscribe
     * returns early.
     */
    private var broadcastType: Long = 0
    private var giftBarDialog: GiftBarDialog? = null

    /**
     * 送礼目标用户
     */
    var toUser: User? = null
        /**
         * Only showGiftBar changes it. It is updated even when the dialog is already showing.
         */
        private set
    /**
     * 是否可以送礼
     */
    var enabled: Boolean = false
    var selectedGift: GiftInfo? = null
    val chooseInfoLiveData = MutableLiveData<GiftChooseInfo>()
    /**
     * Set on each successful full load, including a null result. A failed load leaves the previous
     * value.
     */
    val allGiftLiveData = MutableLiveData<LoadAllGiftResult>()
    val packageGiftLiveData = MutableLiveData<LoadPackageGiftResult>()
    val visibleLiveData = MutableLiveData<Boolean>()

    private var proxyViewModel: GiftProxyViewModel? = null

    /**
     * The old channel is unsubscribed before channelInfo is replaced, because unsubscribe reads
     * the id to remove. On the first call channelInfo is null, so that step returns early.
     */
    fun setChannelInfo(data: ValuePairBuilder) {
        unsubscribe(channelInfo?.getFirst())
        channelInfo = data
        subscribe(channelInfo?.getFirst())
        SlyDispatcher.instance.register(this)

        loadAllGift(true)
    }

    private fun subscribe(sid: Long?) {
        val constantService = AxisHub.serviceHolder.getService(IRevenueConstantHelper::class.java)
        broadcastType = constantService?.getRevenueBroadCastGroup() ?: 0

        Logger2.debug(TAG, "subscribe $sid,mBroadcastType:$broadcastType")

        // Skips subscribing when there is no positive channel id. It also skips when the broadcast
        // group is not positive, which includes a missing constant service (0).
        if (sid == null || sid <= 0 || broadcastType <= 0) {
            return
        }

        AxisHub.serviceHolder.getService(IRevenueService::class.java)?.subscribeBroadcast(broadcastType, sid)
    }

    private fun unsubscribe(sid: Long?) {
        Logger2.debug(TAG, "unSubscribe $sid,mBroadcastType:$broadcastType")

        if (sid == null || sid <= 0 || broadcastType <= 0) {
            return
        }

        AxisHub.serviceHolder.getService(IRevenueService::class.java)?.unSubscribeBroadcast(broadcastType, sid)
    }


    private fun ensureProxyViewModel() {
        if (proxyViewModel == null) {
            proxyViewModel = GiftProxyViewModel()
        }
    }

    /**
     * Reverses setChannelInfo: it unregisters from SlyDispatcher and drops the current channel's
     * broadcast subscription.
     */
    override fun onCleared() {
        super.onCleared()

        SlyDispatcher.instance.unregister(this)
        unsubscribe(channelInfo?.getFirst())
    }

    fun showGiftBar(context: Context, toUser: User) {
        if (giftBarDialog == null) {
            giftBarDialog = GiftBarDialog()
        }

        this.toUser = toUser

        // The dialog is not reopened while it is showing. A destroyed or finishing Activity blocks
        // showing.
        if (giftBarDialog?.isShowing()?.not() == true) {
            if (!isActivityGone(context)) {
                giftBarDialog?.show(context)
            }
        }
    }

    fun dismissGiftBar(context: Context) {
        // Dismissing is skipped for a gone Activity, so the dialog is left as it is.
        val activityGone = isActivityGone(context)
        if (!activityGone) {
            giftBarDialog?.dismiss()
        }
    }

    private fun isActivityGone(context: Context): Boolean {
        return when (context) {
            is Activity -> {
                context.isDestroyed || context.isFinishing
            }
            else -> {
                false
            }
        }
    }


    /**
     * The proxy is created on every call, but the send is forwarded only when a channel id exists.
     * Otherwise sendCallback is never invoked.
     */
    fun sendGift(toUser: User, giftCount: Int, giftComboBatch: Boolean, giftComboStartSeq: GiftInfo?, sendCallback: IGiftRequestCallback<SendGiftResult>?) {
        ensureProxyViewModel()
        val sid = channelInfo?.getFirst()
        if (sid != null) {
            proxyViewModel?.sendGift(toUser, giftCount, giftComboBatch, giftComboStartSeq, sendCallback, sid)
        }
    }

    /**
     * 频道内加载全量礼物列表
     */
    fun loadAllGift(forceUpdate: Boolean, callback: IGiftRequestCallback<LoadAllGiftResult>? = null) {
        // With no channel set, sid falls back to 0. The uid and the IP-based country code are read
        // at request time.
        val requestBuilder = LoadAllGiftParam.LoadAllGiftParamBuilder.aLoadAllGiftParam()
                .setUid(UidResolver.uid)
                .setSid(channelInfo?.getFirst() ?: 0)
                .setChannelId(GiftEnvConfig.appId)
                .setAppId(2001)
                .setCountryCode(IpCountryCodeUtil.instance.getIpSysCountryCode())
        val requestParams = requestBuilder.build()

        // If the revenue service or any link in the service chain is missing, no request is made
        // and the callback is never called.
        AxisHub.serviceHolder.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadAllGift(requestParams, object : IGiftRequestCallback<LoadAllGiftResult> {
            override fun onSuccess(result: LoadAllGiftResult?) {
                Logger2.info(TAG, "loadAllGiftLive success,result:${result}")
                // Only the first gift's description is logged. This guard keeps an empty or null
                // list from being indexed.
                if (result?.giftList != null && result.giftList.size > 0) {
                    var firstGiftDesc = ""
                    result.giftList[0].let {
                        firstGiftDesc = it.desc.toString()
                    }
                    Logger2.info(TAG, "${firstGiftDesc.toString()}")
                }

                // The value is assigned directly, which LiveData allows only on the main thread.
                // After that the optional callback receives the same result.
                allGiftLiveData.value = result
                callback?.onSuccess(result)
            }

            // A failure leaves allGiftLiveData unchanged and only forwards the code and reason.
            override fun onFail(code: Int, failReason: String?) {
                Logger2.info(TAG, "loadAllGiftLive fail,code:$code,failReason:$failReason")
                callback?.onFail(code, failReason)
            }
        }, forceUpdate)
    }

    /**
     * This has no callback parameter, so results reach callers only through packageGiftLiveData.
     * Failures are only logged.
     */
    fun loadPackageGift() {
        val loadBaggageGiftParam = LoadPackageGiftParam.LoadPackageGiftParamBuilder.aLoadPackageGiftParam()
                .setUid(UidResolver.uid)
                .setSid(channelInfo?.getFirst() ?: 0)
                .setChannelId(GiftEnvConfig.appId)
                .setAppId(2001)
                .build()
        AxisHub.serviceHolder.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadPackageGift(loadBaggageGiftParam, object : IGiftRequestCallback<LoadPackageGiftResult> {

            override fun onSuccess(result: LoadPackageGiftResult?) {
                Logger2.info(TAG, "loadBaggageGift success,result:${result}")
                packageGiftLiveData.value = result
            }

            override fun onFail(code: Int, failReason: String?) {
                Logger2.info(TAG, "loadBaggageGift fail,code:$code,failReason:$failReason")

            }

        })
    }

    companion object {
        private const val TAG = "GiftBarViewModel"
    }
}
