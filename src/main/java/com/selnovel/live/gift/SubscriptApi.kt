package com.selnovel.live.gift

/**
 * queryVipStatus accepts a null callback, so implementations must not assume anyone is notified.
 */
interface SubscriptApi {

    /**
     * 查询当前用户的 vip 状态
     */
    fun queryVipStatus(callbackQuery: QueryVipCallback?)
}
