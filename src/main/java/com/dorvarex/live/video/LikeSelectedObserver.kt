package com.dorvarex.live.video

import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R

/**
 * @Description 点赞选中观察器
 */
class LikeSelectedObserver(
    private val model: LiveViewModel,
    private val fragment: AboveVideoButtonsFragment
) : Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        applyLikeSelected(it)
    }

    /**
     * Acts only on true; false or null leaves the icon and muteState untouched. A separate
     * observer handles deselection. The icon is swapped before muteState is set to true.
     */
    fun applyLikeSelected(it: Boolean?) {
        if (it == true) {
            val drawable = fragment.resources?.getDrawable(R.drawable.love_select)
            (fragment.`_$_findCachedViewById`(R.id.like) as TextView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                )
            model.muteState.value = true
        }
    }
}
