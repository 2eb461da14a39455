package tv.athena.revenue.hide

import com.yy.mobile.framework.revenuesdk.gift.IGiftEventCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import tv.athena.core.sly.Sly
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

/**
 * Posts each gift the revenue SDK announces on Sly as a GiftBroadcastInfoEvent (the app id as its
 * type, the gift's channel), where the gift animations hear it.
 */
class GiftEventCallbackImpl private constructor() : IGiftEventCallback {

    override fun onGiftBroadcast(appId: Int, usedChannel: Int, giftBroInfo: GiftBroInfo) {
        Sly.postMessage(GiftBroadcastInfoEvent(appId, usedChannel, giftBroInfo))
    }

    companion object {
        private val instance = GiftEventCallbackImpl()

        @JvmStatic
        fun getInstance(): GiftEventCallbackImpl = instance
    }
}
