package com.dorvarex.live.video

import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R

/**
 * @Description 点赞取消选中观察器
 */
class LikeDeselectedObserver(
    private val model: LiveViewModel,
    private val fragment: AboveVideoButtonsFragment
) : Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        applyLikeDeselected(it)
    }

    /**
     * Acts only on true, since deselection is signalled by its own LiveData. The icon is swapped
     * before muteState is set to false.
     */
    fun applyLikeDeselected(it: Boolean?) {
        if (it == true) {
            val drawable = fragment.resources?.getDrawable(R.drawable.love_not_select)
            (fragment.`_$_findCachedViewById`(R.id.like) as TextView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                )
            model.muteState.value = false
        }
    }
}
