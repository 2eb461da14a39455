package com.im.hide.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.im.hide.R
import com.im.hide.model.ChatMessage
import tv.athena.auth.api.AuthState

/**
 * The anchor's time left to answer the user's last message of a rewarded chat: shown while the
 * last message is the user's and the reward isn't finished, ticking each second until it runs out.
 */
class RewardCountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var deadline = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = deadline - System.currentTimeMillis()
            if (left <= 0) {
                visibility = GONE
                return
            }
            val seconds = (left + 999) / 1000
            text = context.getString(R.string.im_reward_count_down, seconds / 60, seconds % 60)
            postDelayed(this, 1000)
        }
    }

    fun updateData(finished: Boolean, messages: List<ChatMessage>) {
        removeCallbacks(tick)
        val last = messages.lastOrNull()?.message
        if (finished || last == null || last.sender?.id == AuthState.getUid()) {
            visibility = GONE
            return
        }
        deadline = last.timestamp + REPLY_WINDOW_MS
        visibility = VISIBLE
        tick.run()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    companion object {
        /** How long after the user's message the anchor's answer still earns the reward. */
        const val REPLY_WINDOW_MS = 5 * 60 * 1000L
    }
}
