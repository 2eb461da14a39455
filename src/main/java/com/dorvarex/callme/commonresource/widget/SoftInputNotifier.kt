/*
 * A Runnable that KeyboardScrollView posts after each layout. It turns the layout's bottom into a
 * keyboard height and treats the first height measured for that view as zero.
 */
package com.dorvarex.callme.commonresource.widget

/**
 * 软键盘监听通知;
 */
internal class SoftInputNotifier(
    private val listener: KeyboardScrollView.OnSoftInputChangedListener, private val
    view: KeyboardScrollView, private val bottom: Int
) : Runnable {

    override fun run() {
        val softInputHeight = ScreenBarUtils.getScreenHeight() -
            ScreenBarUtils.getNavigationBarHeight(view.context) - bottom

        // For example, screen 2000, navigation bar 100 and bottom 1900 give 0.
        if (view.baseKeyboardHeight == -1) {
            view.baseKeyboardHeight = softInputHeight
        }

        // 当前键盘高度是默认高度时，返回0高度
        if (softInputHeight == view.baseKeyboardHeight) {
            listener.onSoftInputChanged(0)
        } else {
            listener.onSoftInputChanged(softInputHeight)
        }
    }
}
