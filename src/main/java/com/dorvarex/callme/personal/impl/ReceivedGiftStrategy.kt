/*
 * Loads the gifts a given user has received by delegating to IGiftService, and relays its result
 * to the caller's callback.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsInfo
import tv.athena.core.axis.AxisHub

/**
 * 获取某用户收到的礼物列表
 *
 */
internal class ReceivedGiftStrategy(private val uid: Long) : IGiftStrategy {

    /**
     * If IGiftService is not registered, nothing is requested and the callback is never invoked.
     */
    override fun getGifts(callback: LoadGiftCallback) {
        AxisHub.getService(IGiftService::class.java)
            ?.loadReceiveGift(uid, GiftLoadCallbackWrapper(callback))
    }

    /**
     * Forwards success and failure to the wrapped callback unchanged.
     */
    private class GiftLoadCallbackWrapper(private val callback: LoadGiftCallback) : LoadGiftCallback {
        override fun onSuccess(giftList: List<PropsInfo>?) {
            callback.onSuccess(giftList)
        }

        override fun onFail(code: Int, failReason: String?) {
            callback.onFail(code, failReason)
        }

    }
}
