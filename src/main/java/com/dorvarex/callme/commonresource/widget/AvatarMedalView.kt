/*
 * Stacks an avatar image and a medal image in one ConstraintLayout built in code. Both are centred
 * by pinning all four edges to the parent. The circular avatar is shrunk to 77% of the container
 * in each direction, and the medal covers the whole area.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.dorvarex.callme.commonresource.CommonResourceIds
import tv.athena.widget.image.CircleImageView

class AvatarMedalView(context: Context, attributeSet: AttributeSet?) :ConstraintLayout(context, attributeSet){

    val avatarView: ImageView = CircleImageView(context)

    val medalView = ImageView(context)


    init {
        // FIT_XY stretches the medal drawable to the view's bounds and ignores its aspect ratio.
        medalView.scaleType = ImageView.ScaleType.FIT_XY

        avatarView.id = CommonResourceIds.Id.avatar_view
        medalView.id = CommonResourceIds.Id.medal_view
        addView(avatarView)
        // The medal is added after the avatar, so it is drawn on top of it.
        addView(medalView)

        // The ids must be set before this point, because the ConstraintSet refers to children only
        // by id.
        val set = ConstraintSet()
        set.connect(CommonResourceIds.Id.medal_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(CommonResourceIds.Id.medal_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(CommonResourceIds.Id.medal_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(CommonResourceIds.Id.medal_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        set.connect(CommonResourceIds.Id.avatar_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(CommonResourceIds.Id.avatar_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(CommonResourceIds.Id.avatar_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(CommonResourceIds.Id.avatar_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        // With all edges pinned, a 100 px container gives a 77 px avatar with 11.5 px of medal
        // showing on each side.
        set.constrainPercentWidth(CommonResourceIds.Id.avatar_view,0.77F)
        set.constrainPercentHeight(CommonResourceIds.Id.avatar_view,0.77F)
        set.applyTo(this)
    }



}
