/*
 * Shows a draggable floating bar at the bottom end of an activity's content view, with a swipe
 * icon that spins while the bar is shown. The layout is built on the first show() call; before
 * that, isShowing() returns false and the other lifecycle methods return at once. The close button
 * hides the bar and then runs closedBtnClickedCallback, and tapping the bar asks the live service
 * to bring the live room forward.
 */
package com.dorvarex.datinglive.home.live

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.framework.widget.DraggableConstraintLayout
import com.dorvarex.hostclient.AppResources
import com.dorvarex.live.api.ILiveService
import tv.athena.util.common.SizeUtils

class MatchFoldFloatingBar(
        mAttachedActivity: Activity,
        override var closedBtnClickedCallback: (() -> Unit)?
) : IMatchFoldFloatingBar {

    companion object Factory {
        fun create(activity: Activity, closedBtnClickedCallback: (() -> Unit)?): MatchFoldFloatingBar {
            return MatchFoldFloatingBar(activity, closedBtnClickedCallback)
        }
    }

    val attachedActivity: Activity =
            mAttachedActivity
    private var floatingLayout: DraggableConstraintLayout? = null
    /**
     * Null when the swipe icon is not found, in which case every start and cancel below is
     * skipped.
     */
    private var rotationAnimator: ObjectAnimator? = null
    private var inflated: Boolean = false
    private var swipeIcon: ImageView? = null

    private fun inflateView() {
        if (inflated)
            return

        inflated = true
        attachedActivity.let {
            val rootView = it.findViewById<ViewGroup>(android.R.id.content)

            // 创建浮标布局
            floatingLayout = it.layoutInflater.inflate(AppResources.layout.host_float_match_view_folder, rootView, false) as DraggableConstraintLayout

            // 设置拖动区域
            val topPadding = DisplayUtils.instance.getStatusBarHeightByResource(attachedActivity)
            val botoomPadding = DisplayUtils.instance.getNavigationBarHeight(attachedActivity)
            floatingLayout?.setTopDragPadding(topPadding)
            floatingLayout?.setBottomDragPadding(botoomPadding)

            // 添加到 activity 视图上
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
                // Gravity BOTTOM or END, with a 138 dp bottom margin and a zero right margin, puts
                // the bar 138 dp above the bottom edge and flush with the end edge.
                bottomMargin = SizeUtils.dp2px(138f)
                rightMargin = SizeUtils.dp2px(0f)
            }
            rootView.addView(floatingLayout, layoutParams)

            // 浮标的箭头动画
            swipeIcon = floatingLayout?.findViewById(AppResources.id.host_float_match_iv_swep)

            // 设置关闭按钮事件
            floatingLayout?.findViewById<ImageView>(AppResources.id.host_float_match_iv_close)?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // The bar is hidden before the callback runs, so the callback already sees
                    // isShowing() as false.
                    hide()
                    closedBtnClickedCallback?.invoke()
                }
            })

            // 设置浮标的点击事件
            floatingLayout?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val liveService = tv.athena.core.axis.AxisHub.getService(ILiveService::class.java)
                        liveService?.moveLiveRoomToForeground(attachedActivity)
                    }
                })
            }

            // This call must follow the swipeIcon lookup above, since the animator is built only
            // when the icon exists.
            createRotationAnimator()
        }
    }

    override fun show() {
        inflateView()
        floatingLayout?.visibility = View.VISIBLE
        // Skipping a running animator keeps repeated show() calls from restarting the spin at 0
        // degrees.
        rotationAnimator?.takeIf { !it.isRunning }?.start()
    }

    override fun isShowing(): Boolean {
        if (!inflated) {
            return false
        }
        return floatingLayout?.visibility == View.VISIBLE
    }

    override fun hide() {
        if (!inflated) {
            return
        }
        // cancel() leaves the icon at its current angle, and the next start() begins again from 0
        // degrees.
        floatingLayout?.visibility = View.GONE
        rotationAnimator?.let {
            if (it.isRunning)
                rotationAnimator?.cancel()
        }
    }

    override fun onResume() {
        if (!inflated) {
            return
        }
        rotationAnimator?.takeIf { !it.isRunning }?.start()
    }

    override fun onPause() {
        if (!inflated)
            return

        rotationAnimator?.let {
            if (it.isRunning)
                rotationAnimator?.cancel()
        }
    }

    override fun destroy() {
        if (!inflated)
            return

        hide()
    }

    private fun createRotationAnimator() {
        swipeIcon?.let {
            val animator = ObjectAnimator.ofFloat(it, "rotation", 0f, 360f).apply {
                interpolator = LinearInterpolator()
                // Going from 0 to 360 degrees in 3000 ms with a linear interpolator gives a steady
                // 120 degrees per second, repeated without end.
                duration = 3000
                repeatCount = ValueAnimator.INFINITE
            }

            // When the layout params hold exact pixel sizes, the pivot sits at the icon's
            // bottom-right corner, so the icon swings around that corner.
            it.pivotX = it.layoutParams.width.toFloat()
            it.pivotY = it.layoutParams.height.toFloat()

            rotationAnimator = animator
        }
    }
}
