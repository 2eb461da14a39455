/*
 * Turns a gift broadcast JSON string into a GiftBroadcastInfoEvent. parseGift looks for the
 * snake_case key used_channel to choose a parser: snake_case payloads go to the SDK's
 * BroadcastMsgParser, and camelCase payloads go to the local parseGiftBroInfo. Both paths then
 * attach the gift info the view model returns for the props id. They wrap the result with the same
 * event type 2001 and the resolved channel. The object keeps no state besides its log tag.
 */
package com.selnovel.live.gift.webpay

import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.viewmodel.GiftProxyViewModel
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboInfo
import com.yy.mobile.framework.revenuesdk.gift.util.BroadcastMsgParser
import org.json.JSONException
import org.json.JSONObject
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

/**
 * 礼物广播解析器
 */
object GiftBroadcastParser {
    private val tag = GiftBroadcastParser::class.java.simpleName
    fun parseGift(gift: String, giftViewModel: GiftProxyViewModel): GiftBroadcastInfoEvent {
        // The constructor throws JSONException for malformed input, and parseGift does not catch
        // it, so callers see the exception.
        val jsonObject = JSONObject(gift)
        /**
         * 按字段命名风格选择解析方式
         */
        return if (jsonObject.has("used_channel")) {
            buildEvent(jsonObject, giftViewModel)
        } else {
            buildLiveGiftEvent(jsonObject, giftViewModel)
        }
    }

    private fun buildEvent(
        jsonObject: JSONObject,
        giftViewModel: GiftProxyViewModel
    ): GiftBroadcastInfoEvent {
        val propsId = jsonObject.optInt("props_id", 0)
        val usedChannel = jsonObject.optInt("used_channel", 10008)
        val giftInfo = giftViewModel.getGiftInfo(propsId)
        val broInfo = BroadcastMsgParser.parseGiftBroInfo(jsonObject)
        broInfo.giftInfo = giftInfo
        return GiftBroadcastInfoEvent(2001, usedChannel, broInfo)
    }

    /**
     * 解析驼峰命名字段的广播数据
     */
    private fun buildLiveGiftEvent(
        jsonObject: JSONObject,
        giftViewModel: GiftProxyViewModel
    ): GiftBroadcastInfoEvent {
        val propsId = jsonObject.optInt("propId", 0)
        val usedChannel = jsonObject.optInt("usedChannel", GiftEnvConfig.appId)
        val giftInfo = giftViewModel.getGiftInfo(propsId)
        val broInfo = parseGiftBroInfo(jsonObject)
        broInfo.giftInfo = giftInfo
        return GiftBroadcastInfoEvent(2001, usedChannel, broInfo)
    }

    private fun parseGiftBroInfo(jsonObject: JSONObject): GiftBroInfo {
        val giftBroInfo = GiftBroInfo()

        giftBroInfo.propsId = jsonObject.optInt("propId", 0)
        val usedInfoArray = jsonObject.optJSONArray("usedInfo")
        // Only the first usedInfo entry is read; when the array is absent, usedInfo is null and
        // count falls back to 1 and the currency amount to 0.
        val usedInfo: JSONObject? = usedInfoArray?.getJSONObject(0)
        giftBroInfo.count = usedInfo?.optInt("propCnt", 1) ?: 1
        giftBroInfo.usedChannel = jsonObject.optInt("usedChannel", GiftEnvConfig.appId)
        giftBroInfo.senderuid = jsonObject.optLong("uid", 0L)
        giftBroInfo.recveruid = jsonObject.optLong("recvUid", 0L)
        // Only one receiver id, recvUid, is read, so recveruid and realRecveruid always match.
        giftBroInfo.realRecveruid = jsonObject.optLong("recvUid", 0L)
        giftBroInfo.business_type = jsonObject.optInt("propType", 0)
        giftBroInfo.expend = jsonObject.optString("expand", "")
        giftBroInfo.props_currency_amount = usedInfo?.optLong("currencyAmount", 0L) ?: 0L

        // With the default empty expand, JSONObject throws and the catch logs it. The fields set
        // above are kept, while nicknames, used_time and giftComboInfo stay at GiftBroInfo's own
        // defaults.
        try {
            val expendJson = JSONObject(giftBroInfo.expend)
            giftBroInfo.sendernickname =
                expendJson.optString("senderName")
            giftBroInfo.recvernickname = expendJson.optString("receiverName")
            giftBroInfo.realRecvernickname = expendJson.optString("receiverName")
            giftBroInfo.used_time = expendJson.optLong("usedTime", 0)

            val giftComboInfo = GiftComboInfo()
            // A missing comboInfo still assigns a fresh GiftComboInfo left at its defaults.
            val comboObject: JSONObject? = expendJson.optJSONObject("comboInfo")
            if (comboObject != null) {
                giftComboInfo.comboHits = comboObject.optLong("comboHits", 0L)
                giftComboInfo.isFinishCombo =
                    comboObject.optString("isFinishCombo", "false").toBoolean()
                giftComboInfo.intervalTime = comboObject.optLong("intervalTime", 0L)
            }
            giftBroInfo.giftComboInfo = giftComboInfo
        } catch (e: JSONException) {
            RLog.error(tag, "parseLiveGiftMsgToGiftBroInfo parse expend error.", e)
        }
        return giftBroInfo
    }
}
