// Stand-in for the YY revenue SDK (billing, not rebuilt here): reads a gift the revenue server
// announces, its fields named as the server sends them.
package com.yy.mobile.framework.revenuesdk.gift.util

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboInfo
import org.json.JSONObject

object BroadcastMsgParser {

    @JvmStatic
    fun parseGiftBroInfo(json: JSONObject): GiftBroInfo {
        val info = GiftBroInfo()
        info.propsId = json.optInt("props_id")
        info.count = json.optInt("count", 1)
        info.usedChannel = json.optInt("used_channel")
        info.senderuid = json.optLong("senderuid")
        info.sendernickname = json.optString("sendernickname")
        info.recveruid = json.optLong("recveruid")
        info.recvernickname = json.optString("recvernickname")
        info.realRecveruid = json.optLong("real_recveruid", info.recveruid)
        info.realRecvernickname = json.optString("real_recvernickname", info.recvernickname)
        info.business_type = json.optInt("business_type")
        info.expend = json.optString("expend")
        info.props_currency_amount = json.optLong("props_currency_amount")
        info.used_time = json.optLong("used_time")
        val combo = GiftComboInfo()
        json.optJSONObject("combo_info")?.let {
            combo.comboHits = it.optLong("combo_hits")
            combo.isFinishCombo = it.optBoolean("is_finish_combo")
            combo.intervalTime = it.optLong("interval_time")
        }
        info.giftComboInfo = combo
        return info
    }
}
