/*
 * Pads the bottom of an Activity's content view so the soft keyboard does not cover it. attach
 * builds an instance that registers a global-layout listener on the content frame, and that
 * listener keeps the instance alive. On each layout the listener recomputes the keyboard height.
 * Only when the height changes does it reset the child's bottom padding to its starting value plus
 * the gap measured on the decor view.
 */
package com.dorvarex.callme.commonresource.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.dorvarex.callme.commonresource.widget.ScreenBarUtils

class SoftInputAdjuster private constructor(private val activity: Activity) {

    private var keyboardHeight: Int = 0

    companion object {

        fun attach(activity: Activity) {
            SoftInputAdjuster(activity)
        }
    }

    init {
        listenForKeyboard(activity)
    }

    private fun listenForKeyboard(activity: Activity) {
        val contentParent = activity.findViewById<FrameLayout>(
                android.R.id.content)
        // The content frame must already have a child, so call attach after setContentView;
        // otherwise the !! or getChildAt fails.
        val contentChild = contentParent!!.getChildAt(0)
        // The padding is captured once, so each update is based on this starting value and
        // repeated changes don't pile up.
        val originalPaddingBottom = contentChild.paddingBottom
        this.keyboardHeight = computeContentKeyboardHeight(activity)
        contentParent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val newKeyboardHeight = computeContentKeyboardHeight(activity)
                if (this@SoftInputAdjuster.keyboardHeight != newKeyboardHeight) {
                    contentChild!!.setPadding(contentChild.paddingLeft, contentChild.paddingTop,
                            contentChild.paddingRight, originalPaddingBottom
                            + measureDecorKeyboardHeight(activity))
                    this@SoftInputAdjuster.keyboardHeight = newKeyboardHeight
                }
            }
        })
    }

    private fun computeContentKeyboardHeight(activity: Activity): Int {
        val appRoot = activity.findViewById<View>(android.R.id.content)
                ?: return this.keyboardHeight
        val r = Rect()
        appRoot.getWindowVisibleDisplayFrame(r)
        // The gap between the view's bottom and the bottom of the visible window frame.
        val keyboardHeight = Math.abs(appRoot.bottom - r.bottom)
        // 不超过状态栏与导航栏高度之和时不视为键盘
        if (keyboardHeight > (ScreenBarUtils.getStatusBarHeight().plus(ScreenBarUtils.getNavigationBarHeight(activity)))) {
            return keyboardHeight
        }
        return 0
    }

    private fun measureDecorKeyboardHeight(activity: Activity): Int {
        val appDecor = activity.window.decorView ?: return 0
        val r = Rect()
        appDecor.getWindowVisibleDisplayFrame(r)
        // Subtracts the navigation bar from the decor gap. For example, a 900px gap with a 120px
        // bar gives 780px of padding.
        return Math.abs(appDecor.bottom - r.bottom) - ScreenBarUtils.getNavigationBarHeight(activity)
    }
}
