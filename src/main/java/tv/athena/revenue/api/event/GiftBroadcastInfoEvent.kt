package tv.athena.revenue.api.event

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo

/**
 * A gift broadcast: its type, the channel it came on and the gift.
 */
class GiftBroadcastInfoEvent(val type: Int, val channel: Int, val giftBroInfo: GiftBroInfo?)
