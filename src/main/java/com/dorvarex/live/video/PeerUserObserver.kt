package com.dorvarex.live.video

import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.live.LiveViewModel

/**
 * When the user on the other side is known: whether the own user likes them, and for the host,
 * the bonus a call with them earns.
 */
class PeerUserObserver(private val model: LiveViewModel, private val fragment: AboveVideoButtonsFragment) : Observer<UserInfo> {
    override fun onChanged(it: UserInfo?) {
        val uid = it?.uid ?: return
        if (!fragment.isAdded) return
        model.checkLikeUser(uid)
        if (model.isHostUser) {
            model.fetchBonusTips(uid, model.lastTime)
        }
    }
}
