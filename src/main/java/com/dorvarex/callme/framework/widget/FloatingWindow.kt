/*
 * Shows an app-supplied layout in a PopupWindow floating over a FragmentActivity, which the user
 * can drag or tap, and which slides to the nearer side edge on release. A Builder collects the
 * layout, gravity, offsets, listener and snapping flag. The built window keeps that builder and
 * writes adjusted offsets back into it. The first show defers work to an idle handler that runs
 * create; create records the decor size and registers for the activity's destroy event, then
 * prepare builds the popup and its DragFrameLayout, and show runs again to position and display
 * it. After that, hide and show only toggle the visibility and touchability of the showing popup.
 */
package com.dorvarex.callme.framework.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.PlatformUtils
import com.yy.simpleui.immersion.SimpleImmersion

import java.util.concurrent.atomic.AtomicBoolean

class FloatingWindow private constructor(
    config: Builder
) : LifecycleObserver {

    /**
     * The builder is kept, not copied, so later setter calls on it and the offsets that show
     * rewrites are both seen by this window.
     */
    private val config: Builder = config
    /**
     * The activity's android.R.id.content view. Show posts to it and uses it as the anchor for
     * showAtLocation, so nothing is displayed while it is null.
     */
    private var decorContent: ViewGroup? = null
    private var popupWindow: PopupWindow? = null
    private var dragLayout: DragFrameLayout? = null
    private var contentView: View? = null
    /**
     * Decor view size in pixels, read once in create. Show uses it to turn END and BOTTOM offsets
     * into absolute positions, and drags are clamped to it.
     */
    private var windowWidth: Float = 0f
    private var windowHeight: Float = 0f
    /**
     * Set by create and cleared by prepare. Together with a null popupWindow it marks the
     * not-yet-created state in which show schedules creation.
     */
    private val attached: AtomicBoolean = AtomicBoolean(false)
    /**
     * Makes repeated show calls without a hide in between return early.
     */
    private val visible: AtomicBoolean = AtomicBoolean(false)
    fun getActivity() : FragmentActivity ? = config.getActivity()


    companion object {
        private var TAG = "FloatingWindow"
    }

    /**
     * Setters return the builder for chaining, except setOffsetX and setOffsetY, which show uses
     * to store recomputed positions.
     */
    class Builder(private val activity: FragmentActivity) {
        /**
         * This must be set through setLayoutRes before the first show, because prepare inflates
         * this id.
         */
        private var layoutRes: Int = -1
        /**
         * A Gravity flag set. The default of 0 matches none of the flags checked in show, so the
         * offsets are then used as absolute window coordinates.
         */
        private var gravity: Int = 0
        private var offsetX: Int = 0
        private var offsetY: Int = 0
        private var listener: OnListener? = null
        /**
         * Read only by DragFrameLayout on release, where false turns off the slide to the nearer
         * edge; it is not applied to the PopupWindow itself.
         */
        private var focusable: Boolean = true
        private var priority: Int = -1

        fun getLayoutRes(): Int {
            return this.layoutRes
        }

        fun getGravity(): Int {
            return this.gravity
        }

        fun setOffsetX(offsetX: Int) {
            this.offsetX = offsetX
        }

        fun getOffsetX(): Int {
            return this.offsetX
        }

        fun setOffsetY(offsetY: Int) {
            this.offsetY = offsetY
        }

        fun getOffsetY(): Int {
            return this.offsetY
        }

        fun getListener(): OnListener? {
            return this.listener
        }

        fun isFocusable(): Boolean {
            return this.focusable
        }

        fun getActivity() : FragmentActivity{
            return activity
        }

        fun setLayoutRes(@LayoutRes layoutRes: Int): Builder {
            this.layoutRes = layoutRes
            return this
        }

        /**
         * x and y count from the edges named by gravity: with END, x is measured from the right
         * edge; with BOTTOM, y is measured from the bottom, above the navigation bar; with TOP, y
         * is measured below the status bar.
         */
        fun setPosition(gravity: Int, x: Int, y: Int): Builder {
            this.gravity = gravity
            this.offsetX = x
            this.offsetY = y
            return this
        }

        fun setListener(listener: OnListener): Builder {
            this.listener = listener
            return this
        }

        fun setFocusable(focusable: Boolean): Builder {
            this.focusable = focusable
            return this
        }

        fun build(): FloatingWindow {
            return FloatingWindow(this)
        }

    }

    /**
     * Handles three cases: not yet created (schedule creation), already showing (undo hide), and
     * created but not showing (compute the position and display).
     */
    fun show() {
        tv.athena.klog.api.KLog.i(TAG, "show()" + popupWindow?.isShowing)
        if (visible.get()) return
        visible.set(true)
        if (popupWindow == null && !attached.get()) {
            // On the first show the popup is created only when the main thread goes idle, so the
            // decor view has been laid out and the width and height read in create are not zero.
            // Returning false runs the handler once, and the repeated check skips creation if it
            // already happened.
            Looper.myQueue().addIdleHandler {
                if (popupWindow == null && !attached.get()) {
                    this@FloatingWindow.create()
                }
                false
            }
            return
        } else if (popupWindow?.isShowing == true) {
            // Reverses hide; the popup stays where it was.
            dragLayout?.visibility = View.VISIBLE
            popupWindow?.isTouchable = true
            popupWindow?.update()
            return
        }
        val activity = getActivity()
        if (activity == null) { // activity 为空时直接销毁
            dismiss()
            return
        }
        popupWindow?.contentView = dragLayout
        // A spec of 0 is UNSPECIFIED, so the measured size is the content's natural size, which is
        // needed to align it to the right or bottom edge.
        dragLayout?.measure(0, 0)
        // 重新计算 Floating 正确的位置
        if (config.getGravity() and Gravity.END == Gravity.END) { // 判断是否设置了 end 状态位
            // Example: windowWidth 1080, measured width 200 and offset 40 give x = 840, so the
            // right edge sits 40 px from the right of the window.
            config.setOffsetX((windowWidth - (dragLayout?.measuredWidth?:0) - config.getOffsetX()).toInt())
        }
        if (config.getGravity() and Gravity.TOP == Gravity.TOP) {
            config.setOffsetY(config.getOffsetY() + SimpleImmersion.getStatusBarHeight(activity))
        }
        if (config.getGravity() and Gravity.BOTTOM == Gravity.BOTTOM) {
            // Example: windowHeight 2340, measured height 300, navigation bar 126 and offset 60
            // give y = 1854.
            config.setOffsetY(
                (windowHeight - (dragLayout?.measuredHeight?:0) - SimpleImmersion.getNavigationBarHeight(activity)
                        - config.getOffsetY()).toInt()
            )
        }
        // 检查 Activity 是否可用
        if (!PlatformUtils.isActivityValid(activity)) {
            return
        }

        // 检查 Token 是否可用
        val decorView = decorContent

        if (decorView != null) {
            // Posting delays display until the content view's queue runs. The activity is checked
            // again because it can finish in between.
            decorView.post {
                // 再次检查 Activity 是否可用
                if (!PlatformUtils.isActivityValid(activity)) {
                    return@post
                }
                // NO_GRAVITY makes the offsets absolute coordinates of the popup's top-left
                // corner.
                popupWindow?.showAtLocation(
                    decorView,
                    Gravity.NO_GRAVITY,
                    config.getOffsetX(),
                    config.getOffsetY()
                )
                tv.athena.klog.api.KLog.i(
                    TAG,
                    "show()," + "Gravity:" + config.getGravity() + ",x:" + config.getOffsetX() + ",y:" + config.getOffsetY()
                )
            }
        }
    }

    /**
     * The popup stays shown but becomes invisible and untouchable, so a later show restores it
     * without recreating or repositioning it.
     */
    fun hide() {
        visible.set(false)
        dragLayout?.visibility = View.INVISIBLE
        popupWindow?.isTouchable = false
        popupWindow?.update()
        tv.athena.klog.api.KLog.i(
            TAG,
            "hide()"
        )
    }

    /**
     * create registers this object as a lifecycle observer, so the popup is dismissed when the
     * activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dismiss() {
        popupWindow?.dismiss()
        tv.athena.klog.api.KLog.i(
            TAG,
            "destroy()"
        )
    }




    /**
     * Runs from the idle handler that show schedules. The decor size must be read before the final
     * show, which uses it for positioning.
     */
    private fun create() {
        val activity = getActivity()
        if (activity == null) { // activity 为空时直接销毁
            dismiss()
            return
        }
        tv.athena.klog.api.KLog.i(TAG, "create():activity = $activity")
        // A finishing activity gets no popup and no lifecycle observer.
        if (activity.isFinishing) {
            return
        }
        activity.lifecycle.addObserver(this@FloatingWindow)
        attached.set(true)
        val window = activity.window
        val decorView = window.decorView
        // 记录 decorView 的宽高
        windowWidth = decorView.width.toFloat()
        windowHeight = decorView.height.toFloat()

        prepare()
        show()
    }
    /**
     * Builds the popup and its content without showing it; it is called only from create.
     */
    private fun prepare(){
        val activity = getActivity()
        if (activity == null) { // activity 为空时直接销毁
            dismiss()
            return
        }
        tv.athena.klog.api.KLog.i(TAG, "prepare():activity = $activity")
        // 获取根布局 ID
        decorContent = activity.findViewById(android.R.id.content)
        // 创建 PopupWindow 窗口
        popupWindow = PopupWindow(activity)
        popupWindow?.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow?.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With clipping off, the popup can be placed at coordinates partly outside the screen
        // bounds.
        popupWindow?.isClippingEnabled = false
        // Allows the soft keyboard to be used with the content; the resize mode applies to the
        // popup's own window.
        popupWindow?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        // The popup is passed in so that drags and the snap animation move the window directly.
        dragLayout = DragFrameLayout(activity, popupWindow)
        // 初始化 contentView
        contentView =
            LayoutInflater.from(activity).inflate(config.getLayoutRes(), null)

        // With a null parent, the layout root's XML layout params are not applied; addView gives
        // it the FrameLayout defaults instead.
        dragLayout?.addView(contentView)

        // 通知设置监听器
        val listener = config.getListener()
        val contentView =contentView
        if (listener != null && contentView!= null) {
            // onInit runs once for each prepare call, with the freshly inflated content.
            listener.onInit(contentView)
        }

        // This goes through the overridden setOnClickListener, so the callback fires only from
        // DragFrameLayout's own gesture handling. The listener is fetched from the builder at
        // click time.
        dragLayout?.setOnClickListener {
            Logger2.log(TAG,"prepare setOnClickListener")
            config.getListener()?.onClick(this@FloatingWindow)

        }
        // create marks attached and visible before calling this, so both are reset here;
        // otherwise the show call that follows would stop at the visible check.
        attached.set(false)
        visible.set(false)
    }
    /**
     * Hosts the content and turns touches into drags, taps and the edge snap, moving the popup
     * window itself rather than its own layout.
     */
    inner class DragFrameLayout(context: Context, private val popupWindow: PopupWindow?) :
        FrameLayout(context) {
        /**
         * downX and downY hold the touch position inside the view at press. The raw values are
         * screen positions, used to measure drag distance.
         */
        private var downX = 0f
        private var downY = 0f

        private var rawDownX = 0f
        private var rawDownY = 0f
        private var dragged = false
        /**
         * A value of -1 means no move has been recorded. They are not reset on press, so they can
         * keep the last position of an earlier drag.
         */
        private var lastX = -1f
        private var lastY = -1f
        private var totalDx = 0f
        private var totalDy = 0f
        private var clickListener: OnClickListener? = null
        private var animator: ValueAnimator? = null

        /**
         * Storing the listener here instead of passing it to View keeps the framework's own click
         * handling from firing it, so drags are not treated as clicks.
         */
        override fun setOnClickListener(l: OnClickListener?) {
            clickListener = l
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // While visible, every touch is taken from the children and handled here, so the
            // inflated content gets no touches of its own.
            return visibility == VISIBLE
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            tv.athena.klog.api.KLog.i(
                TAG,
                "onTouchEvent():event = $event, enable = $isEnabled"
            )
            super.onTouchEvent(event)
            if (!isEnabled) {
                return false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    rawDownX = event.rawX
                    rawDownY = event.rawY
                    dragged = false
                    totalDx = 0f
                    totalDy = 0f
                }
                MotionEvent.ACTION_MOVE -> {
                    val statusBarHeight =
                        SimpleImmersion.getStatusBarHeight(context as Activity)
                    val navigationBarHeight =
                        SimpleImmersion.getNavigationBarHeight(context as Activity)
                    // The popup's top-left corner is placed so the pressed point stays under the
                    // finger: screen position minus the offset inside the view.
                    var xOff: Float = event.rawX - downX
                    var yOff: Float = event.rawY - downY

                    tv.athena.klog.api.KLog.i(
                        TAG,
                        "xOff = $xOff, yOff = $yOff, windowWidth = $windowWidth, windowHeight = $windowHeight" +
                                ", statusBarHeight = $statusBarHeight, navigationBarHeight = $navigationBarHeight" +
                                ", height = $height"
                    )
                    // Example: windowWidth 1080, width 200, rawX 1100 and downX 50 give 1050,
                    // which is clamped to 880.
                    if (xOff < 0) {
                        xOff = 0f
                    } else if (xOff > windowWidth - width) {
                        xOff = windowWidth - width
                    }
                    // Vertically, the popup is kept between the status bar and the top of the
                    // navigation bar.
                    if (yOff < statusBarHeight) {
                        yOff = statusBarHeight.toFloat()
                    } else if (yOff + height > windowHeight - navigationBarHeight) {
                        yOff = windowHeight - height - navigationBarHeight.toFloat()
                    }
                    lastX = xOff
                    lastY = yOff
                    // Width and height of -1 keep the current size; true forces the update.
                    popupWindow?.update(xOff.toInt(), yOff.toInt(), -1, -1, true)
                    // Tracks the largest distance from the press point seen so far, so moving away
                    // and back still counts as a drag.
                    totalDx = Math.max(totalDx, Math.abs(event.rawX - rawDownX))
                    totalDy = Math.max(totalDy, Math.abs(event.rawY - rawDownY))
                    // More than 10 px on either axis makes the gesture a drag, which suppresses
                    // the click; the window has already followed smaller moves.
                    if (totalDx - 10 > 0 || totalDy - 10 > 0) {
                        dragged = true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (!dragged && clickListener != null) {
                        clickListener?.onClick(this)
                    }
                    isPressed = false
                    // windowWidth stays zero until create has read the decor size, so no snapping
                    // happens before that.
                    if (windowWidth > 0) {
                        // 松手后吸附到较近的左右边缘
                        var xOff = 0f
                        // Example: with windowWidth 1080 and width 200, a release at rawX 700
                        // snaps to x 880, and a release at 400 snaps to 0.
                        if (event.rawX > windowWidth / 2) {
                            xOff = windowWidth - width
                        }
                        // No move was seen, so the starting position is estimated from the release
                        // point.
                        if (lastX == -1f || lastY == -1f) {
                            lastX = (event.rawX - downX).toInt().toFloat()
                            lastY = (event.rawY - downY).toInt().toFloat()
                        }
                        if (!dragged) {
                            // 点击滑动或点击事件
                            lastX = xOff
                        }
                        if (config.isFocusable()) {
                            // Only x is animated; y stays at lastY for the whole slide.
                            animateTo(xOff, lastX, lastY)
                        }
                    }
                }
                else -> {}
            }
            return true
        }

        private fun animateTo(xOff: Float, fromX: Float, fromY: Float) {
            // A release during a running slide cancels it, so two animators never move the popup
            // at once.
            if (animator != null && animator!!.isRunning) {
                animator!!.cancel()
            }
            animator = ValueAnimator.ofFloat(fromX, xOff)
            animator!!.setDuration(300)
            animator!!.setInterpolator(AccelerateDecelerateInterpolator())
            animator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val xOff = valueAnimator.animatedValue as Float
                    // Each frame moves the popup horizontally and keeps y at the release value.
                    popupWindow?.update(xOff.toInt(), fromY.toInt(), -1, -1, true)
                }
            })
            animator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Listeners are dropped when the animation ends or is cancelled; each release
                    // creates a new animator.
                    animator?.removeAllListeners()
                    animator?.removeAllUpdateListeners()
                }
            })
            animator!!.start()
        }
    }

    /**
     * onInit receives each freshly inflated content view; onClick is called on taps that were not
     * drags.
     */
    interface OnListener {
        // 初始化回调
        fun onInit(view: View)

        // 被点击时回调
        fun onClick(floatingWindow: FloatingWindow)
    }


}
