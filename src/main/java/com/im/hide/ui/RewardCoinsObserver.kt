/*
 * Drives ChatActivity's reward panel from AnchorChatCoins. A null value hides the panel. Chat type
 * 2 shows the progress text, the tier list, an animation toward the next unearned tier and a
 * countdown update. Any other chat type leaves the panel as it is. The remind dialog opens when
 * the summed gains equal exactly 2.
 */
package com.im.hide.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.entity.AnchorChatCoins
import com.dorvarex.callme.commonresource.entity.AnchorChatListBean
import com.dorvarex.callme.framework.log.Logger2
import com.im.hide.R
import com.im.hide.ui.dialog.ImVideoChatRemindDialogFragment
import com.im.hide.ui.view.RewardCountDownView

internal class RewardCoinsObserver(private val chatActivity: ChatActivity) : Observer<AnchorChatCoins?> {
    override fun onChanged(anchorChatCoins: AnchorChatCoins?) {
        updateRewardPanel(anchorChatCoins)
    }

    private fun updateRewardPanel(anchorChatCoins: AnchorChatCoins?) {
        Logger2.debug("ChatActivity", "anchorChatCoins $anchorChatCoins")
        if (anchorChatCoins == null) {
            chatActivity.findViewById<ConstraintLayout>(R.id.cl_reward_panel).visibility = View.GONE
        } else if (anchorChatCoins.chatType == 2) {
            chatActivity.findViewById<ConstraintLayout>(R.id.cl_reward_panel).visibility = View.VISIBLE
            // Shows the coins gained over the total, e.g. "30 / 100".
            chatActivity.findViewById<TextView>(R.id.tv_reward_coins).text = "${anchorChatCoins.gainCoin} / ${anchorChatCoins.totalCoin}"
            chatActivity.rewardAdapter?.setNewData(anchorChatCoins.chatCoinList)
            // The first tier with gain 0 is the next target; if every tier has a gain, the
            // animation gets an amount of 0.
            var nextCoin: AnchorChatListBean? = null
            for (bean in anchorChatCoins.chatCoinList) {
                if (bean.gain == 0) {
                    nextCoin = bean
                    break;
                }
            }
            chatActivity.showRewardAnimation(false, nextCoin?.amount ?: 0, anchorChatCoins.gainCoin, anchorChatCoins.totalCoin)
            // Counts as finished once gained reaches or passes the total, e.g. 100 of 100 or 120
            // of 100.
            chatActivity.isRewardFinished = anchorChatCoins.gainCoin >= anchorChatCoins.totalCoin
            val messageList = chatActivity.messageAdapter?.messages
            // The countdown view is updated only when the adapter holds at least one message.
            if (messageList != null && messageList.size > 0) {
                chatActivity.findViewById<RewardCountDownView>(R.id.rewardCountDownView).updateData(anchorChatCoins.gainCoin >= anchorChatCoins.totalCoin, messageList)
            }
            // Sums gain over all tiers; gains of 1, 1 and 0 give 2 and show the dialog, while 3
            // does not.
            var alreadyReward = 0
            for (anchorChatListBean in anchorChatCoins.chatCoinList) {
                alreadyReward += anchorChatListBean.gain
            }
            if (alreadyReward == 2) {
                // peerUser is checked when the dialog's callback runs, so a peer still missing at
                // that moment opens no dating dialog.
                ImVideoChatRemindDialogFragment.create { if (chatActivity.peerUser != null) { chatActivity.showDatingDialog(chatActivity.peerUser!!) } }.show(chatActivity)
            }
        }
    }

}
