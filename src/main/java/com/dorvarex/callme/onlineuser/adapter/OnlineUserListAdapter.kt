/*
 * Binds each online user's avatar and nickname into a list item. It sizes the avatar's height from
 * the screen width and gives the item at layout position 1 a larger top margin than the rest. Taps
 * on the avatar are reported as child clicks.
 */
package com.dorvarex.callme.onlineuser.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.ImageLoader
import com.dorvarex.callme.onlineuser.OnlineUserResources
import com.dorvarex.callme.onlineuser.model.OnlineUserInfo

class OnlineUserListAdapter(list: MutableList<OnlineUserInfo>)
    : BaseQuickAdapter<OnlineUserInfo, BaseViewHolder>(OnlineUserResources.LayoutRes.online_user_item, list) {
    companion object {
    }

    init {
        // Registers the avatar view for child-click callbacks, so a tap on it reaches the
        // adapter's child click listener.
        addChildClickViewIds(OnlineUserResources.IdRes.avatarIv)
    }

    /**
     * Integer division of the screen width minus 120dp; e.g. 1080px with dpToPx(120f) = 360 gives
     * (1080 - 360) / 3 = 240px.
     */
    private val itemWidth = (DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(120f)) / 3

    override fun convert(holdel: BaseViewHolder, item: OnlineUserInfo) {
        bindUserInfo(holdel, item)
    }


    /**
     * A null item binds an empty avatar URL, so the placeholder shows, and an empty nickname.
     */
    protected fun bindUserInfo(helper: BaseViewHolder, item: OnlineUserInfo?) {
        val imageView = helper.getView<ImageView>(OnlineUserResources.IdRes.avatarIv)
        ImageLoader.loadWithPlaceholder(imageView, item?.avatar ?: "",
                OnlineUserResources.Res.default_img_avatar_bg)
        helper.setText(OnlineUserResources.IdRes.nickname, item?.nickname?:"")

        var layoutPosition = helper.layoutPosition

        var layoutParams: ConstraintLayout.LayoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        // Margin and height are set on every bind, so a recycled view always gets values for its
        // current position.
        var topMargin = if (layoutPosition == 1) 72f else 32f
        layoutParams.topMargin = DisplayUtils.dpToPx(topMargin)
        layoutParams.height = itemWidth
        imageView.layoutParams = layoutParams
    }

}
