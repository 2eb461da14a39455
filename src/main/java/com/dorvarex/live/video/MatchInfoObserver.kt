package com.dorvarex.live.video

import androidx.lifecycle.Observer
import com.dorvarex.live.LiveViewModel
import com.yy.liveplatform.proto.nano.LpfUser

/**
 * @Description matchInfo观察器
 */

class MatchInfoObserver(
    private val model: LiveViewModel,
    private val fragment: AboveVideoButtonsFragment
) : Observer<LpfUser.UserInfo> {
    override fun onChanged(it: LpfUser.UserInfo?) {
        updateMatchInfo(it)
    }

    /**
     * Null match info is ignored. The countdown starts only while no user info is loaded.
     * Reporting, live check and remaining countdown run on every non-null update.
     */
    fun updateMatchInfo(it: LpfUser.UserInfo?) {
        if (it != null && model.userInfoData.value == null) {
            AboveVideoButtonsFragment.dispatchStartCountDown(fragment, it.uid)
        }

        if (it != null) {
            AboveVideoButtonsFragment.dispatchReportMatchUser(fragment)

            AboveVideoButtonsFragment.dispatchScheduleLiveCheck(fragment)

            AboveVideoButtonsFragment.dispatchRemainCountDown(fragment)
        }
    }
}
