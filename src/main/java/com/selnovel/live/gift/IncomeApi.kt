package com.selnovel.live.gift

/**
 * An anchor's income: their own per day, and their team members' over a span of time.
 */
interface IncomeApi {

    /**
     * 查询团队收益: one page of the team members' achievements between begTime and endTime (ms)
     */
    fun queryMyTeamAchievement(page: Int, pageSize: Int, begTime: Long, endTime: Long, callback: TeamIncomeCallback)

    /**
     * 查询我的收益: the logged-in anchor's achievements per day, newest first
     */
    fun queryMyAchievement(callback: PersionIncomeCallback)
}
