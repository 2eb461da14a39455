/*
 * A NestedScrollView that reacts to the soft keyboard. After the first layout it pads the
 * activity's content child by the keyboard height. It also hooks each EditText present at that
 * time, so the focused field's enclosing row becomes the scroll target. When a layout shrinks the
 * view's bottom, it smooth-scrolls to that target. Every layout also posts a SoftInputNotifier,
 * which reports a height to an optional listener. The content layout listener is re-added or
 * removed as the view enters or leaves a window.
 */
package com.dorvarex.callme.commonresource.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView

class KeyboardScrollView constructor(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {
    /**
     * Largest bottom seen so far; starting at -1 makes the first layout record rather than scroll.
     */
    private var lastBottom = -1
    private var scrollTarget: View? = null
    private var lastScrollTime: Long = 0
    private var lastKeyboardHeight: Int = 0
    private var softInputListener: OnSoftInputChangedListener? = null
    private var contentLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var contentLayoutHost: View? = null

    /**
     * 基础键盘高度：首次计算出的高度，与之相等时按0通知
     */
    internal var baseKeyboardHeight = -1

    var scrollingEnabled = true

    init {
        // Posted so that the hierarchy is populated before the content view and the child
        // EditTexts are looked up.
        post {
            if (context is Activity) {
                adjustContentPadding(context)
            }
            registerEditTextListeners(this, 0)
        }
        // Returning true consumes the touch before scrolling handles it, so touch scrolling stops
        // while scrollingEnabled is false.
        setOnTouchListener { v, event ->
            !scrollingEnabled
        }
    }

    fun setOnSoftInputChangedListener(onSoftInputChangedListener: OnSoftInputChangedListener) {
        softInputListener = onSoftInputChangedListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is null on the first attach, because the listener is created in the posted block.
        // Later attaches re-register what onDetachedFromWindow removed.
        contentLayoutListener?.let { contentLayoutHost?.viewTreeObserver?.addOnGlobalLayoutListener(it) }
    }

    override fun onDetachedFromWindow() {
        contentLayoutListener?.let { contentLayoutHost?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, bottom: Int) {
        super.onLayout(changed, l, t, r, bottom)

        // 底部上移时滚动到输入框所在的子View，否则记录最大的bottom
        if (bottom >= lastBottom) {
            lastBottom = bottom
        } else {
            scrollToFocusedView()
        }

        softInputListener?.let {
            // Posted so the notifier runs after this layout pass; one is posted for every layout,
            // even when the bottom is unchanged.
            this.post(SoftInputNotifier(it, this, bottom))
        }
    }

    override fun requestChildRectangleOnScreen(child: View?, rectangle: Rect?, immediate: Boolean): Boolean {
        // Only reports whether a scroll would be needed and never scrolls, so descendants asking
        // to show a rectangle do not move this view.
        return computeScrollDeltaToGetChildRectOnScreen(rectangle) != 0
    }

    // 不调用super，尺寸变化不做处理
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = Unit

    private fun registerEditTextListeners(parent: ViewGroup, depth: Int) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is EditText) {
                var targetChild: View = child
                for (j in 2 until depth) {
                    targetChild = targetChild.parent as View
                }
                // View layout changed
                child.viewTreeObserver
                        .addOnGlobalLayoutListener {
                            var currentChild: View = targetChild
                            // Climbs until the grandparent is this scroll view, so the target is a
                            // direct child of the scroll view's content view.
                            while (currentChild.parent.parent != this@KeyboardScrollView) {
                                // 找到直接当前子View的（判断的时候是判断是否当前子View）
                                currentChild = currentChild.parent as View
                            }
                            if (child.hasFocus()) {
                                scrollTarget = currentChild
                            }
                        }
                // View receives focus
                child.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        var currentChild: View = targetChild
                        while (currentChild.parent.parent != this@KeyboardScrollView) {
                            currentChild = currentChild.parent as View
                        }
                        // 找到直接当前子View的（判断的时候是判断是否当前子View）
                        scrollTarget = currentChild
                    }
                }
            } else if (child is ViewGroup) {
                registerEditTextListeners(child, depth + 1)
            }
        }
    }

    private fun scrollToFocusedView() {
        post {
            // Calls less than 250 ms after the previous one still update lastScrollTime. For calls
            // at 0, 200 and 400 ms, only the first one scrolls.
            if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime > 250) {
                scrollTarget?.let {
                    smoothScrollTo(0, it.top)
                }
            }
            lastScrollTime = AnimationUtils.currentAnimationTimeMillis()
        }
    }

    private fun adjustContentPadding(activity: Activity) {
        val contentViewGroup: FrameLayout = activity.findViewById(android.R.id.content)
        val contentViewChild: View = contentViewGroup.getChildAt(0)
        // The original bottom padding is captured once, and each update adds the keyboard height
        // to it, so the padding never accumulates.
        val contentPaddingBottom = contentViewChild.paddingBottom
        lastKeyboardHeight = calcKeyboardHeight(activity)

        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val keyboardHeight = calcKeyboardHeight(activity)
            // Padding changes only when the measured height changes, so the relayout caused by
            // setPadding does not apply it again.
            if (lastKeyboardHeight != keyboardHeight) {
                contentViewChild.setPadding(
                        contentViewChild.paddingLeft,
                        contentViewChild.paddingTop,
                        contentViewChild.paddingRight,
                        contentPaddingBottom + calcWindowKeyboardHeight(activity)
                )
                lastKeyboardHeight = keyboardHeight
            }
        }
        contentLayoutListener = listener
        contentLayoutHost = contentViewGroup
        contentViewGroup.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun calcKeyboardHeight(activity: Activity): Int {
        val contentView = activity.findViewById<View>(android.R.id.content)

        contentView?.let {
            val rect = Rect()
            contentView.getWindowVisibleDisplayFrame(rect)

            // Gap between the content bottom and the visible frame's bottom; for example, 1920
            // against 1100 gives 820.
            val result = Math.abs(contentView.bottom - rect.bottom)

            // 差值不超过状态栏与底部导航栏高度之和时，返回0
            return if (result <= ScreenBarUtils.getStatusBarHeight() + ScreenBarUtils.getNavigationBarHeight(activity)) {
                0
            } else result
        }
        // Reached only when the content view is missing, so the previous height is kept.
        return lastKeyboardHeight
    }

    private fun calcWindowKeyboardHeight(activity: Activity): Int {
        val window = activity.window
        val decorView = window.decorView

        return if (decorView != null) {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)

            // decorView底部与可见区域底部差值的绝对值，减去底部导航栏高度
            Math.abs(decorView.bottom - rect.bottom).minus(ScreenBarUtils.getNavigationBarHeight(activity))
        } else {
            0
        }
    }

    /**
     * Called from SoftInputNotifier, where 0 means the height equals the first one measured.
     */
    interface OnSoftInputChangedListener {
        fun onSoftInputChanged(height: Int)
    }

    companion object
}
