/*
 * Wraps the revenue SDK's gift service, reached through AxisHub, for gift lookup, catalog loading
 * and sending, and also opens a wallet dialog. Lookups try the channel in GiftEnvConfig.appId
 * first and fall back to channel 10008; icon URLs are built from the GiftInfo found. Loading and
 * sending build SDK parameter objects from the current uid, a channel and app id 2001, then log
 * each SDK outcome and pass it on to the caller's optional callback. Each entry point does
 * nothing, or returns null or an empty string, when the AxisHub service chain yields null.
 */
package com.selnovel.live.gift.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.User
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.UidResolver
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam
import org.json.JSONException
import org.json.JSONObject
import tv.athena.core.axis.AxisHub
import tv.athena.revenue.api.IRevenueService

class GiftProxyViewModel : ViewModel() {

    companion object {
        private const val TAG = "GiftProxyViewModel"
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * 显示礼物界面
     */
    fun showGiftDialog(activity: FragmentActivity, sid: Long, channelId: Int) {
        // Passes sid and channelId to the wallet API's recharge-coins dialog with a null last
        // argument; nothing opens when WalletApi is unavailable.
        AxisHub.getApi(WalletApi::class.java)?.apply {
            showRechargeCoinsDialog(activity.supportFragmentManager, channelId, sid, null)
        }
    }

    /**
     * 获取礼物图标地址
     *
     * @param giftId 礼物id
     * @return 返回实际的图片地址给外面那去展示
     */
    fun getGiftIconUrl(giftId: Int): String {
        // Stays empty when neither channel has the gift, so callers get an empty string rather
        // than null.
        var url = ""

        val gitInfo = getGiftInfo(giftId)

        if (gitInfo != null) {
            // Plain concatenation with no separator added, so urlPrefix must already end where
            // staticIcon begins.
            url = gitInfo.urlPrefix + gitInfo.staticIcon
        }

        return url
    }

    /**
     * 先根据当前的appId查询有无指定的礼物，无则再查默认的渠道
     */
    fun getGiftInfo(giftId: Int): GiftInfo? {
        // Channel 10008 is queried only when the configured channel returns null, which also
        // happens when the gift service is unavailable.
        return findGiftInfo(giftId, GiftEnvConfig.appId)
                ?: findGiftInfo(giftId, 10008)
    }

    /**
     * 按渠道查找礼物
     */
    private fun findGiftInfo(giftId: Int, channelId: Int): GiftInfo? {
        // The return inside apply exits findGiftInfo itself, so the null below is reached only
        // when the service chain is null.
        AxisHub.getApi(IRevenueService::class.java)?.middleRevenue?.giftService?.apply {
            return findGiftById(giftId, channelId)
        }
        return null
    }

    /**
     * 加载当前channel下所有的礼物
     */
    fun loadAllGift(callback: IGiftRequestCallback<LoadAllGiftResult>? = null) {
        // Uses GiftEnvConfig.appId as the channel with a fixed app id of 2001; the country code
        // comes from the IP-based lookup.
        val loadAllGiftParam: LoadAllGiftParam.LoadAllGiftParamBuilder = LoadAllGiftParam.LoadAllGiftParamBuilder.aLoadAllGiftParam()
                .setUid(UidResolver.getUid())
                .setChannelId(GiftEnvConfig.appId)
                .setAppId(2001)
                .setCountryCode(IpCountryCodeUtil.getIpSysCountryCode())

        AxisHub.getApi(IRevenueService::class.java)?.middleRevenue?.giftService?.apply {
            // Wrapping the callback means failures are logged even when the caller passed none.
            this.loadAllGift(loadAllGiftParam.build(), LoadAllGiftCallback(callback), true)
        }
    }

    /**
     * Passes results unchanged to the optional delegate; only failures are logged.
     */
    class LoadAllGiftCallback(private val callback: IGiftRequestCallback<LoadAllGiftResult>?) : IGiftRequestCallback<LoadAllGiftResult> {
        override fun onSuccess(result: LoadAllGiftResult?) {
            callback?.run {
                onSuccess(result)
            }
        }

        override fun onFail(code: Int, failReason: String?) {
            Logger2.debug(TAG, "loadAllGiftByChannel onFail code = $code,failReason = $failReason")
            callback?.run {
                onFail(code, failReason)
            }
        }

    }

    /**
     * 透传头像和消息来源
     */
    private fun createExtendJson(autoBuy: Boolean, headUrl: String): String {
        Logger2.info(TAG, "createExtendJson,autoBuy:$autoBuy,headUrl:$headUrl")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("senderAvatar", headUrl)
            // msgSource is 0 for auto-buy sends and 1 otherwise.
            jsonObject.put("msgSource", if (autoBuy) 0 else 1)
        } catch (throwable: JSONException) {
            // After a JSONException the partly filled object is still serialized below, so the
            // returned string may lack keys.
            Logger2.error(TAG, "createExtendJson error", throwable)
        }

        return jsonObject.toString()
    }

    fun sendGift(user: User?, count: Int = 1, isAutoBuy: Boolean = true, giftInfo: GiftInfo?, callback: IGiftRequestCallback<SendGiftResult>?, sid: Long = 0L, channelId: Int = 0) {
        // A nonzero channelId overrides the configured channel; the default 0 keeps
        // GiftEnvConfig.appId.
        var appId = GiftEnvConfig.appId
        if (channelId != 0) {
            appId = channelId
        }
        // Nothing is sent and the callback never fires when giftInfo is null.
        giftInfo?.run {
            // sid fills both sid and ssid, and the uid is used as both real and nominal receiver,
            // so user and user.uid must be non-null or the !! throws.
            val param = SendGiftParam.SendGiftParamBuilder.aSendGiftParam()
                    .setSenderuid(UidResolver.getUid())
                    .setSid(sid)
                    .setSsid(sid)
                    .setAppId(2001)
                    .setPropsId(this.propsId)
                    .setRealRecveruid(user?.uid!!)
                    .setRecveruid(user?.uid!!)
                    .setRealRecvernickname(user?.nickName)
                    .setCount(count)
                    .setIsAutoBuy(isAutoBuy)
                    .setExpand(createExtendJson(isAutoBuy, (user?.avatarUrl ?: "")))
                    .setChannelId(appId)

            AxisHub.getApi(IRevenueService::class.java)?.middleRevenue?.giftService?.run {
                // Logs each outcome, then passes it to the caller's optional callback.
                sendGiftToUser(param.build(), object : IGiftRequestCallback<SendGiftResult> {
                    override fun onSuccess(result: SendGiftResult?) {
                        Logger2.info(TAG, "giftbardialog sendGiftToUserLive success,result:$result")
                        callback?.onSuccess(result)
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        Logger2.info(TAG, "giftbardialog sendGiftToUserLive fail,code:$code,failReason:$failReason}")
                        callback?.onFail(code, failReason)
                    }

                })
            }
        }
    }
}
