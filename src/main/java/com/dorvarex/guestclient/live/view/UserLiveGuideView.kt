/*
 * A FrameLayout that inflates the user live guide layout when it is built and holds references to
 * the left and right hand images. The two hand animator fields start null, and cancelAnimations
 * stops whichever ones are set. With none set, it does nothing.
 */
package com.dorvarex.guestclient.live.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvarex.guestclient.AppResources

class UserLiveGuideView : FrameLayout {

    private var leftHand: ImageView? = null

    private var rightHand : ImageView? = null

    private var leftHandAnimator: ObjectAnimator? = null

    private var rightHandAnimator: ObjectAnimator? = null

    companion object {}

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain to this one, so initView runs exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        initView()
    }

    private fun initView() {
        // The layout is inflated with no parent and added separately. Its root therefore always
        // fills this frame, centered, regardless of the root size in the XML.
        val contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.view_user_live_guide, null, false)
        leftHand  = contentView.findViewById(AppResources.IdRes2.iv_left_hand)
        rightHand = contentView.findViewById(AppResources.IdRes2.iv_right_hand)
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(contentView, layoutParams)

    }

    /**
     * Cancelling leaves each animator object in its field, so it can be started again later.
     */
    fun cancelAnimations() {
        leftHandAnimator?.cancel()
        rightHandAnimator?.cancel()
    }
}
