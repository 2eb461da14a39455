/*
 * Turns the user's own gift broadcasts into a gift request that is ready to resend, and sends it
 * on demand. On creation it registers with SlyDispatcher so giftBroadcastInfo receives
 * GiftBroadcastInfoEvent messages, and onCleared unregisters it. A broadcast from the current uid,
 * for a gift without an svga animation, builds a SendGiftParam and stores it. It then sets
 * comboVisibleData to true so the fragment shows the combo button. sendGift submits the stored
 * param through the revenue gift service, whose callback only logs.
 */
package com.selnovel.live.gift.combo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selnovel.live.gift.bean.ValuePairBuilder
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.framework.util.UidResolver
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam

import org.json.JSONException
import org.json.JSONObject

import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.FP

class ComboViewModel : ViewModel() {

    /**
     * setCommonData must run before the first qualifying broadcast. Otherwise building the param
     * reads this lateinit field and throws UninitializedPropertyAccessException.
     */
    private lateinit var mCommonData: ValuePairBuilder

    // 连击发送相关
    val comboVisibleData: MutableLiveData<Boolean> = MutableLiveData()
    val errorCodeData: MutableLiveData<Int> = MutableLiveData()

    private var defaultCount: Int? = DisplayUtils.minScreenSize
    private var maxCount: Int?  = DisplayUtils.maxScreenSize
    /**
     * Only giftBroadcastInfo writes this. The fragment reads it for the -3 case, and each sendGift
     * call resends it unchanged.
     */
    var sendGiftParam : SendGiftParam? = null
        private set
    /**
     * Updated for every event before any filtering, so it may hold a broadcast from another
     * sender.
     */
    var broadcastEvent: GiftBroadcastInfoEvent? = null
        private set

    init {
        // Registering routes GiftBroadcastInfoEvent to the @MessageBinding method. It is paired
        // with the unregister in onCleared.
        SlyDispatcher.register(this)
    }




    fun setCommonData(data: ValuePairBuilder) {
        this.mCommonData = data
    }

    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent) {
        Logger2.debug("ComboViewModel", "ComboViewModel receiver GiftBroadcastInfoEvent")
        //连击礼物只接收自己发的消息
        broadcastEvent = event
        var info = event.getmBroInfo()
        if (info != null) {
            // Drops broadcasts sent by other users and those with sender uid 0.
            if (info.senderuid != UidResolver.getUid() || info.senderuid == 0L) {
                return
            }
            var giftInfo = info.giftInfo
            var svga = giftInfo?.desc?.optString("svga")
            // only gifts without an svga animation offer a combo
            if (!FP.isEmpty(svga)) {
                return
            }
            Logger2.debug("ComboViewModel", "nickname " + info.realRecvernickname + "," + info.recvernickname)
            // sid and ssid both take mCommonData.getFirst(). isAutoBuy is true when the expand
            // JSON's msgSource is 0, missing or unreadable: {"msgSource":1} gives false, and an
            // empty string gives true.
            val param = SendGiftParam.SendGiftParamBuilder.aSendGiftParam()
                    .setAppId(2001)
                    .setPropsId(info.propsId)
                    .setCount(info.count)
                    .setSenderuid(info.senderuid)
                    .setSendernickname(info.sendernickname)
                    .setRecveruid(info.recveruid)
                    .setRecvernickname(info.recvernickname)
                    .setRealRecveruid(info.realRecveruid)
                    .setRealRecvernickname(info.realRecvernickname)
                    .setSid(mCommonData.getFirst())
                    .setSsid(mCommonData.getFirst())
                    .setExpand(event.getmBroInfo().expend)
                    .setIsAutoBuy(getMsgSource(info.expend) == 0)
                    .setChannelId(info.usedChannel)
                    .setRetry(ArrayList())
                    .build()
            Logger2.info("ComboViewModel", "giftBroadcastInfo,type:" + info.giftInfo.type + ",giftParam:" + param)
            this@ComboViewModel.sendGiftParam = param
            // Setting true each time, even when it is already true, notifies the fragment again,
            // which restarts the countdown.
            comboVisibleData.value = true
        }

    }



    /**
     * Does nothing until a qualifying broadcast has stored a param. If the revenue service or gift
     * service is unavailable, the send is skipped silently.
     */
    fun sendGift() {
        var param = sendGiftParam
        if (param == null) {
            return
        }
        val revenueService = AxisHub.getService(IRevenueService::class.java)
        revenueService?.middleRevenue?.giftService?.sendGiftToUser(param, SendGiftCallback())
    }



    /**
     * Logs the outcome only; neither success nor failure updates comboVisibleData or
     * errorCodeData.
     */
    internal class SendGiftCallback : IGiftRequestCallback<SendGiftResult> {

        override fun onSuccess(result: SendGiftResult?) {
            Logger2.info(
                "ComboViewModel",
                "giftbardialog " + "sendGiftToUserLive" +
                        " success," +
                        "result:" + result)
        }

        override fun onFail(code: Int, failReason: String?) {
            Logger2.info(
                "ComboViewModel",
                "giftbardialog " + "sendGiftToUserLive" +
                        " fail,code:" + code + ",failReason:" + failReason + "}")
        }
    }

    /**
     * optInt yields 0 when msgSource is missing. Returns 0 as well if expand is empty or
     * not valid JSON.
     */
    private fun getMsgSource(expand: String): Int {
        Logger2.info("ComboViewModel", "getMsgSource,expand:$expand")
        return try {
            JSONObject(expand).optInt("msgSource")
        } catch (e: JSONException) {
            0
        }
    }



    override fun onCleared() {
        super.onCleared()
        // Unregistering stops SlyDispatcher from delivering events to a view model that has been
        // cleared.
        SlyDispatcher.unregister(this)
    }

    companion object
}
