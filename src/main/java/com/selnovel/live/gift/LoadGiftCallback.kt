/*
 * Two-way result callback for received-gift queries: onSuccess gets a possibly null PropsInfo
 * list, and onFail gets an Int code and a nullable reason.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.PropsInfo

interface LoadGiftCallback {

    class LoadGiftCallbackMarker

    /**
     * 已获取礼物列表
     * @param giftList 礼物列表
     */
    fun onSuccess(giftList: List<PropsInfo>?)

    /**
     * 获取礼物列表失败
     */
    fun onFail(code: Int, failReason: String?)
}
