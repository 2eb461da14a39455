/*
 * Provides a RelativeLayout that the user can drag around the screen and that snaps to the nearest
 * side edge on release. The constructor works out the drag bounds from the status bar, the
 * navigation bar and the screen size. It then calls inflateLayout so subclasses can add their
 * content. onInterceptTouchEvent takes every gesture away from the children, and onTouchEvent
 * moves the view with layout() while dragging. On release it docks the view, calls onDockLeft or
 * onDockRight and writes the new position into the layout params. A gesture that barely moved also
 * reaches the ClickCallBack through notifyClick.
 */
package com.dorvarex.hostclient.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.util.DisplayUtils
import kotlin.math.roundToInt
import tv.athena.util.common.ScreenUtils

open class FloatView : RelativeLayout {

    /**
     * Last pointer position, reset on every move, so each move applies only the change since the
     * previous event.
     */
    private var downX: Int = 0
    private var downY: Int = 0
    /**
     * Pointer position at press, kept for the whole gesture to decide on release whether it was a
     * click.
     */
    private var downRawX: Int = 0
    private var downRawY: Int = 0
    /**
     * View bounds at press, recorded only for ConstraintLayout params, where release adds the
     * total move to the margins.
     */
    private var savedTop: Int = 0
    private var savedBottom: Int = 0
    private var savedLeft: Int = 0
    private var savedRight: Int = 0
    /**
     * Property initializers run before the constructor body, so this is already set when
     * bottomBound is computed.
     */
    private val hasNavigationBar: Boolean = DisplayUtils.hasNavigationBar(context)
    private var topBound: Int = 0
    private var leftBound: Int = 0
    private var bottomBound: Int = 0
    private var screenWidth: Int = 0
    /**
     * Largest pointer move in pixels, per axis and inclusive, that still counts as a click; the
     * constructor sets it to 5.
     */
    var MIN_MOVE_DISTANCE: Int = 0
    private var clickCallBack: ClickCallBack? = null


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Keeps the dragged view below the status bar; leftBound stays 0, so the screen edge is
        // the left limit.
        topBound = 0 + DisplayUtils.getStatusBarHeightReflect(context)
        bottomBound = if (hasNavigationBar) ScreenUtils.getScreenHeight() - DisplayUtils.getCachedNavigationBarHeight()
        else ScreenUtils.getScreenHeight()
        screenWidth = ScreenUtils.getScreenWidth()
        MIN_MOVE_DISTANCE = 5
        val inflater = context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Subclass hook, run before any subclass field initializers.
        inflateLayout(inflater)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Always true, so child views never receive touches and every gesture is handled by
     * onTouchEvent below.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Raw screen coordinates, so values don't shift as the view itself moves under the finger.
        val mCurX = event?.rawX?.toInt() ?: 0
        val mCurY = event?.rawY?.toInt() ?: 0
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = mCurX
                downY = mCurY
                downRawX = mCurX
                downRawY = mCurY
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    savedTop = top
                    savedBottom = bottom
                    savedLeft = left
                    savedRight = right
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: left is 100 and the pointer moves 30 px right, so deltaX is 30 and
                // scaleLeft is 130.
                val deltaX: Int = mCurX - downX
                val deltaY: Int = mCurY - downY

                val scaleTop: Int = top + deltaY
                val scaleLeft: Int = left + deltaX
                val scaleBottom: Int = bottom + deltaY
                val scaleRight: Int = right + deltaX

                var finalTop = scaleTop
                var finalLeft = scaleLeft
                var finalBottom = scaleBottom
                var finalRight = scaleRight

                // Top and left are clamped first, then bottom and right. If the view is larger
                // than the bounds, the bottom and right limits win.
                if (scaleTop <= topBound) {
                    finalTop = topBound
                    finalBottom = topBound + height
                }

                if (scaleLeft <= leftBound) {
                    finalLeft = leftBound
                    finalRight = leftBound + width
                }
                if (finalBottom >= bottomBound) {
                    finalBottom = bottomBound
                    finalTop = bottomBound - height
                }

                if (finalRight >= screenWidth) {
                    finalRight = screenWidth
                    finalLeft = screenWidth - width
                }
                // layout() only moves the view until the parent's next layout pass; release writes
                // the move into the layout params.
                layout(finalLeft, finalTop, finalRight, finalBottom)

                downX = mCurX
                downY = mCurY
            }
            MotionEvent.ACTION_UP -> {
                // Docks by position. With screenWidth 1080, leftBound 0 and density 3, the
                // threshold is 540 - 0 - 81 = 459. A left of 400 docks left and 500 docks right.
                if (left < screenWidth / 2 - leftBound / 2 - dpToPx(27f)) {
                    // 自动移动到左侧
                    layout(leftBound, top, leftBound + width, bottom)
                    onDockLeft()
                } else {
                    // 自动移动到右侧
                    layout(screenWidth - width, top, screenWidth, bottom)
                    onDockRight()
                }
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    val layoutParam: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    // Example: top moved from 300 to 500, so topMargin grows by 200 and
                    // bottomMargin drops by 200.
                    layoutParam.topMargin += top - savedTop
                    layoutParam.bottomMargin += savedBottom - bottom
                    layoutParam.leftMargin += left - savedLeft
                    layoutParam.rightMargin += savedRight - right
                    layoutParams = layoutParam
                } else if (layoutParams is RelativeLayout.LayoutParams) {
                    // New params use the current size, with margins from the current left and top.
                    // Any other settings of the old params are dropped.
                    val layoutParam: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height)
                    layoutParam.setMargins(left, top, 0, 0)
                    layoutParams = layoutParam
                } else if (layoutParams is LinearLayout.LayoutParams) {
                    val layoutParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, height)
                    layoutParam.setMargins(left, top, 0, 0)
                    layoutParams = layoutParam
                }
                // Click test: the release point must be within MIN_MOVE_DISTANCE of the press on
                // both axes. With 5, a 5 px drift counts and 6 px does not. Docking has already
                // run by this point.
                if (downRawX - mCurX <= MIN_MOVE_DISTANCE &&
                    mCurX - downRawX <= MIN_MOVE_DISTANCE &&
                    downRawY - mCurY <= MIN_MOVE_DISTANCE &&
                    mCurY - downRawY <= MIN_MOVE_DISTANCE) {
                    notifyClick()
                    return super.onTouchEvent(event)
                }
                return false
            }
        }
        // Down, move and any other action return true, so the view keeps getting the gesture. A
        // cancel event neither docks nor commits the position.
        return true
    }

    /**
     * Converts dp to pixels using screen density, rounded to the nearest pixel.
     */
    private fun dpToPx(dp: Float) = (dp * resources.displayMetrics.density).roundToInt()

    open fun inflateLayout(layoutInflater: LayoutInflater) {
    }

    open fun onDockLeft() {}

    open fun onDockRight() {}

    /**
     * Does nothing until setClickCallBack has been called.
     */
    open fun notifyClick() {
        clickCallBack?.callBack()
    }

    fun setClickCallBack(callback: ClickCallBack) {
        clickCallBack = callback
    }

    interface ClickCallBack {
        fun callBack()
    }
}
