/*
 * Base for dialogs that take their layout and view setup from subclasses and open at the bottom at
 * full display width. Construction removes the title bar, sets the layout and applies
 * setWindowLayout; onCreate then calls initViews. When cancel-on-outside is on, an outside touch
 * is sent to touchOutsideListener instead of the default handling.
 */
package com.dorvarex.callme.commonresource.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import com.dorvarex.callme.commonresource.util.DisplayUtils

abstract class BaseDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId) {

    private var cancelOnTouchOutside = true
    var touchOutsideListener: ITouchOutsideListener? = null

    /**
     * This runs during construction, so getLayoutId and setWindowLayout overrides execute before
     * subclass properties are initialised. The title feature has to be requested before content is
     * set.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        setWindowLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    open fun setWindowLayout() {
        val dialogWindow = window
        val attr = dialogWindow.attributes
        attr.gravity = Gravity.BOTTOM
        attr.width = DisplayUtils.getDisplayMetrics().widthPixels
        window.attributes = attr
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        cancelOnTouchOutside = cancel
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchOutside = event.action == MotionEvent.ACTION_DOWN && isTouchOutside(context, event)
                || event.action == MotionEvent.ACTION_OUTSIDE

        // The touch is consumed and only the listener is told. The default handling, which would
        // cancel the dialog, is skipped.
        return if (cancelOnTouchOutside && window.peekDecorView() != null && touchOutside) {

            touchOutsideListener?.touchOutsideCancel()
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    private fun isTouchOutside(context: Context, event: MotionEvent): Boolean {

        val x = event.x.toInt()
        val y = event.y.toInt()
        val slopConstant = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window.decorView
        // Slop widens the bounds. With a slop of 16 px and a 1080 px wide decor, x = 1090 counts
        // as inside and x = 1100 as outside.
        return x < -slopConstant || y < -slopConstant
                || x > decorView.width + slopConstant || y > decorView.height + slopConstant
    }


    abstract fun getLayoutId(): Int
    abstract fun initViews()
}
