/*
 * Shows a centered, non-cancelable tip whose jump button counts down from three and then closes
 * the dialog and calls jumpListener.jump(), or does both at once when tapped. show() resets
 * remainingSeconds and posts the first tick to CountdownHandler, which rewrites the button text
 * and reschedules itself once a second. dismiss() and the click handler clear pending ticks so
 * that no jump fires after the dialog is gone. The back key is swallowed by onKey.
 */
package com.dorvarex.guestclient.live.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.DisplayUtils

/**
 * 美颜忙碌相关弹框
 */
class BeautyBusyTipDialog(context: Context, val jumpListener: IJumpListener?) : BaseDialog(
    context,
    AppResources.Style.DialogStyleWithDim
), DialogInterface.OnKeyListener {
    /**
     * Its queued messages are the only timer, so removing them stops the countdown.
     */
    private val countdownHandler = CountdownHandler()
    private val jumpText: String
    /** 自动跳转前剩余的秒数 */
    private var remainingSeconds = 0

    init {
        jumpText = context.resources.getString(AppResources.String.jump_now)
    }

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes2.dialog_busy_tip
    }

    override fun setWindowLayout() {
        window.let {
            val layoutParam = it.attributes
            layoutParam.gravity = Gravity.CENTER
            layoutParam.width =
                    DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dp2px(60f)
            it.attributes = layoutParam
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnKeyListener(this)
    }

    override fun initViews() {
        findViewById<TextView>(AppResources.IdRes2.tv_jump)?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing ticks here, and again in dismiss(), keeps a later tick from calling
                    // jump() a second time.
                    countdownHandler.removeCallbacksAndMessages(null)
                    dismiss()
                    jumpListener?.jump()
                }
            })
        }
    }

    override fun show() {
        super.show()
        // Reset on every show, so a dialog shown again counts down from three again.
        remainingSeconds = 3
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN)
    }

    override fun dismiss() {
        countdownHandler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    inner class CountdownHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                when (msg.what) {
                    MSG_COUNTDOWN -> {
                        findViewById<TextView>(AppResources.IdRes2.tv_jump)?.apply {
                            // The text shows the value before it is decremented, so the ticks
                            // display 3s, 2s, 1s and 0s over about three seconds, and the 0s tick
                            // ends the dialog. This all runs inside apply, so if tv_jump is not
                            // found no further tick is scheduled.
                            text = "$jumpText(${remainingSeconds}s)"
                            if (remainingSeconds >= 1) {
                                remainingSeconds--
                                sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                            } else if (isShowing) {
                                dismiss()
                                jumpListener?.jump()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true only for the back key's ACTION_DOWN. Together with setCancelable(false),
        // the back key cannot close the dialog, and all other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN
    }

    companion object {
        private const val MSG_COUNTDOWN = 20
    }

}
