/*
 * A horizontal coin icon and title that tints itself by today's reward flag and opens a new
 * BoostRewardDialog on every tap, whatever its state. Each dialog button dismisses the dialog
 * first and then tells the listener, if one is set.
 */
package com.dorvarex.callme.hostmatch.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment

/**
 * The boost reward entry of the match screen: active once today's reward video was recorded.
 * Tapping it shows the reward dialog, whose buttons go to the listener.
 */
class BoostRewardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnRewardClickListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    private var listener: OnRewardClickListener? = null
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(ImageView(context).apply { setImageResource(R.drawable.icon_boost_coin) })
        label.text = context.getString(R.string.boost_reward_title)
        addView(label)
        // Starts inactive; only refreshReward or a direct setRewardActive(true) lights it.
        setRewardActive(false)
        setOnClickListener { showRewardDialog() }
    }

    fun setOnRewardClickListener(listener: OnRewardClickListener?) {
        this.listener = listener
    }

    fun setRewardActive(active: Boolean) {
        // Sets the selected state that drawable state lists read, while the label's color is set
        // by hand below.
        isSelected = active
        label.setTextColor(context.getColor(if (active) R.color.host_match_reward else R.color.host_match_reward_off))
    }

    /** Shows today's reward state again. */
    fun refreshReward() {
        // Only a result equal to true activates it; any other result leaves it off.
        setRewardActive(MatchPreFragment.readBoostRewardPref() == true)
    }

    private fun showRewardDialog() {
        // A new dialog per tap, so its click listener dismisses this tap's dialog.
        val dialog = BoostRewardDialog(context)
        dialog.clickListener = object : BoostRewardDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                dialog.dismiss()
                listener?.onPositiveClick()
            }

            override fun onNegativeClick() {
                dialog.dismiss()
                listener?.onNegativeClick()
            }
        }
        dialog.show()
    }
}
