package com.selnovel.live.gift

import com.selnovel.live.gift.bean.MyTeamAchievement

/**
 * Gets a page of the team members' achievements (null when the reply could not be read), or the
 * failure of the query.
 */
interface TeamIncomeCallback {
    fun onSuccess(myTeamAchievement: MyTeamAchievement?)
    fun onFail(errorCode: Int, ex: Exception?)
}
