// Stand-in for the YY revenue SDK (billing, not rebuilt here): its gift service. Each call is one
// command to the revenue server (loadAllGift, loadPackageGift, sendGift, getToInfo,
// loadReceiveGiftAmount); the gift lists are kept by channel for findGiftById, and the gifts the
// server announces go to the gift event callbacks.
package com.yy.mobile.framework.revenuesdk.gift

import com.yy.mobile.framework.revenuesdk.Revenue
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam
import com.yy.mobile.framework.revenuesdk.gift.util.BroadcastMsgParser
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GiftServiceImpl(private val revenue: Revenue) : IGiftService {

    private val giftsByChannel = ConcurrentHashMap<Int, List<GiftInfo>>()
    private val callbacks = CopyOnWriteArrayList<IGiftEventCallback>()

    override fun findGiftById(giftId: Int, channelId: Int): GiftInfo? =
        giftsByChannel[channelId]?.firstOrNull { it.propsId == giftId }

    override fun loadAllGift(param: LoadAllGiftParam, callback: IGiftRequestCallback<LoadAllGiftResult>?, useCache: Boolean) {
        val cached = giftsByChannel[param.channelId]
        if (useCache && cached != null) {
            callback?.onSuccess(LoadAllGiftResult(cached))
            return
        }
        val data = JSONObject().put("channelId", param.channelId).put("sid", param.sid)
            .put("countryCode", param.countryCode ?: revenue.config.countryCode ?: "")
        request("loadAllGift", data, param.uid, callback) { answer ->
            val gifts = parseGifts(answer.optJSONArray("gifts"))
            giftsByChannel[param.channelId] = gifts
            LoadAllGiftResult(gifts)
        }
    }

    override fun loadPackageGift(param: LoadPackageGiftParam, callback: IGiftRequestCallback<LoadPackageGiftResult>?) {
        val data = JSONObject().put("channelId", param.channelId).put("sid", param.sid)
        request("loadPackageGift", data, param.uid, callback) { LoadPackageGiftResult(parseGifts(it.optJSONArray("gifts"))) }
    }

    override fun sendGiftToUser(param: SendGiftParam, callback: IGiftRequestCallback<SendGiftResult>?) {
        val data = JSONObject()
            .put("sid", param.sid).put("ssid", param.ssid)
            .put("propsId", param.propsId).put("count", param.count)
            .put("recveruid", param.recveruid).put("realRecveruid", param.realRecveruid)
            .put("realRecvernickname", param.realRecvernickname ?: "")
            .put("isAutoBuy", param.isAutoBuy).put("expand", param.expand ?: "")
            .put("channelId", param.channelId)
        request("sendGift", data, param.senderuid, callback) {
            SendGiftResult(it.optInt("propsId"), it.optInt("count"), it.optLong("recveruid"))
        }
    }

    override fun getToInfo(param: GetToInfoParam, callback: IGiftRequestCallback<ToInfoResult>?) {
        val data = JSONObject().put("channelId", param.channelId)
        request("getToInfo", data, param.uid, callback) { answer ->
            val accounts = ArrayList<ToInfoResult.AccountCurrencyInfo>()
            val list = answer.optJSONArray("accounts") ?: JSONArray()
            for (i in 0 until list.length()) {
                val account = list.getJSONObject(i)
                accounts.add(ToInfoResult.AccountCurrencyInfo(account.optInt("currencyType"), account.optLong("amount")))
            }
            ToInfoResult(answer.optLong("uid", param.uid), accounts)
        }
    }

    override fun loadReceiveGiftAmount(param: LoadReceiveGiftAmountParam, callback: IGiftRequestCallback<LoadReceiveGiftAmountResult>?) {
        val data = JSONObject().put("anchorUid", param.anchorUid).put("channelId", param.channelId)
        request("loadReceiveGiftAmount", data, param.uid, callback) { answer ->
            val received = ArrayList<LoadReceiveGiftAmountResult.ReceiveGiftInfo>()
            val list = answer.optJSONArray("gifts") ?: JSONArray()
            for (i in 0 until list.length()) {
                val gift = list.getJSONObject(i)
                received.add(LoadReceiveGiftAmountResult.ReceiveGiftInfo(gift.optInt("propsId"), gift.optInt("count"), gift.optString("iconUrl")))
            }
            LoadReceiveGiftAmountResult(received)
        }
    }

    override fun addGiftEventCallback(callback: IGiftEventCallback) {
        callbacks.addIfAbsent(callback)
    }

    override fun removeGiftEventCallback(callback: IGiftEventCallback) {
        callbacks.remove(callback)
    }

    /** A gift the server announced: told to each callback with the gift of its channel. */
    fun onPush(cmd: String, data: JSONObject) {
        if (cmd != "giftBroadcast") return
        val info = BroadcastMsgParser.parseGiftBroInfo(data)
        info.giftInfo = findGiftById(info.propsId, info.usedChannel)
        callbacks.forEach { it.onGiftBroadcast(revenue.appId, info.usedChannel, info) }
    }

    private fun <T> request(cmd: String, data: JSONObject, uid: Long, callback: IGiftRequestCallback<T>?, read: (JSONObject) -> T) {
        revenue.request(cmd, data, uid, RevenueDataParser.Answer { code, msg, answer ->
            if (code == 0 && answer != null) callback?.onSuccess(read(answer)) else callback?.onFail(code, msg)
        })
    }

    private fun parseGifts(list: JSONArray?): List<GiftInfo> {
        val gifts = ArrayList<GiftInfo>()
        if (list == null) return gifts
        for (i in 0 until list.length()) {
            val json = list.getJSONObject(i)
            val gift = GiftInfo()
            gift.propsId = json.optInt("propsId")
            gift.name = json.optString("name")
            gift.type = json.optInt("type")
            gift.desc = json.optJSONObject("desc") ?: JSONObject()
            gift.description = json.optString("description")
            gift.staticIcon = json.optString("staticIcon")
            gift.urlPrefix = json.optString("urlPrefix")
            gift.expand = json.optString("expand")
            gift.usable = json.optBoolean("usable", true)
            gift.visible = json.optBoolean("visible", true)
            val pricing = ArrayList<GiftInfo.GiftPricing>()
            val prices = json.optJSONArray("pricing") ?: JSONArray()
            for (j in 0 until prices.length()) {
                val price = prices.getJSONObject(j)
                pricing.add(GiftInfo.GiftPricing(price.optInt("currencyType"), price.optLong("currencyAmount"), price.optInt("userTypeLimit")))
            }
            gift.pricingList = pricing
            gifts.add(gift)
        }
        return gifts
    }
}
