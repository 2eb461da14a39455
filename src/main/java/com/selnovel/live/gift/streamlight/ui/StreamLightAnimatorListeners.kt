package com.selnovel.live.gift.streamlight.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** Moves a bomb icon along its path as the animated distance grows. */
class BombUpdateListener(
    private val pathMeasure: PathMeasure,
    private val imageView: ImageView,
    private val fragment: StreamLightFragment,
    private val fromView: ImageView?,
    private val isFly2LeftRandom: Boolean,
    private val duration: Long,
    private val giftId: Int,
    private val giftNum: Int
) : ValueAnimator.AnimatorUpdateListener {
    private val position = FloatArray(2)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        pathMeasure.getPosTan(animation.animatedValue as Float, position, null)
        imageView.translationX = position[0]
        imageView.translationY = position[1]
    }
}

/** Takes a bomb icon away once it reached the end of its path. */
class BombAnimatorListener(
    private val imageView: ImageView,
    private val fragment: StreamLightFragment,
    private val fromView: ImageView?,
    private val isFly2LeftRandom: Boolean,
    private val duration: Long,
    private val giftId: Int,
    private val giftNum: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (imageView.parent as? ViewGroup)?.removeView(imageView)
    }
}

/** Moves a flying gift icon to each point of its curve. */
class ImageUpdateListener(private val animView: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val point = animation.animatedValue as Point
        val params = animView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = point.x
        params.topMargin = point.y
        animView.layoutParams = params
    }
}

/** When a flying gift icon arrives at the receiver, it rotates and shrinks there. */
class FlyAnimatorListener(
    private val rootView: ViewGroup,
    private val animView: View,
    private val endPosition: Point,
    private val fragment: StreamLightFragment,
    private val irUrl: String?,
    private val userItemView: View,
    private val isGiving: Boolean,
    private val fromView: ImageView?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.playRotateScaleAnimation(rootView, animView, endPosition)
    }
}

/** Takes the gift icon away once it rotated and shrank. */
class RotateScaleListener(
    private val rootView: ViewGroup,
    private val animView: View,
    private val endPosition: Point
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        rootView.removeView(animView)
    }
}
