package com.selnovel.live.publicscreen

import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder

/**
 * Public screen entry points; extra view holders are registered per activity and view type, as a
 * function that makes a new holder, in the given parent, for each row the list needs.
 */
interface IPublicScreenUIService {
    fun addExtendViewHolder(context: FragmentActivity, viewType: Int, viewHolder: (ViewGroup) -> BaseViewHolder<*>)
    fun showPublicScreen(fm: FragmentManager, @IdRes viewResId: Int)
    fun hidePublicScreen(context: FragmentActivity)
}
