/*
 * Turns a given list of GiftsDTO into PropsInfo items and hands them to the callback
 * synchronously.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsInfo
import com.dorvarex.callme.commonresource.entity.GiftsDTO
import tv.athena.core.axis.AxisHub

/**
 * 直接以礼物列表返回
 *
 */
internal class GiftListStrategy(private val giftList: List<GiftsDTO>?) : IGiftStrategy {

    /**
     * Entries with a null propId are skipped, and a null list yields an empty result. Icons come
     * from IGiftService and stay null when it is not registered.
     */
    override fun getGifts(callback: LoadGiftCallback) {
        val gifts = arrayListOf<PropsInfo>()
        try {
            giftList?.forEach { dto ->
                if (dto.propId != null) {
                    gifts.add(
                        PropsInfo(
                            dto.count, dto.propId!!, AxisHub.getService(IGiftService::class.java)
                                ?.getGiftIcon(dto.propId!!)
                        )
                    )
                }
            }
        } catch (t: Throwable) {
            // An error partway through the loop is only logged. onSuccess still runs with the
            // gifts collected so far, and onFail is never called.
            t.printStackTrace()
        }
        callback.onSuccess(gifts)
    }
}
