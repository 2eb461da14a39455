package com.selnovel.live.publicscreen

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder

/**
 * Public screen entry points; extra view holders are registered per activity and view type.
 */
interface IPublicScreenUIService {
    fun addExtendViewHolder(context: FragmentActivity, viewType: Int, viewHolder: BaseViewHolder<*>)
    fun showPublicScreen(fm: FragmentManager, @IdRes viewResId: Int)
    fun hidePublicScreen(context: FragmentActivity)
}
