package com.selnovel.live.gift

import com.selnovel.live.gift.bean.AchievementItem

/**
 * Gets the anchor's own achievements per day, or the failure of their query.
 */
interface PersionIncomeCallback {
    fun onSuccess(list: List<AchievementItem>)
    fun onFail(code: Int, e: Exception?)
}
