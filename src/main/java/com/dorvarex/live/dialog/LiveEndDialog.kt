package com.dorvarex.live.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.StringRes
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.live.R

class LiveEndDialog(context: Context, val listener:ILiveEndListener?) : BaseDialog(context, R.style.DialogStyleWithDim){

    override fun getLayoutId(): Int = R.layout.dialog_live_end

    override fun setWindowLayout() {
        val window = window
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        // The width is the screen width less 60dp, e.g. 1080px at density 3 gives 1080 - 180 =
        // 900px, a 30dp margin per side.
        layoutParams.width = DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(60f)
        window.attributes = layoutParams
        setCanceledOnTouchOutside(false)
        // The dialog can only be closed with the two buttons.
        setCancelable(false)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_go_away)!!.setOnClickListener {
            // The dialog is dismissed before the listener runs, so a listener that finishes the
            // activity leaves no attached window.
            dismiss()
            listener?.ok()
        }

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
            listener?.cancel()
        }
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    fun setMessage(@StringRes messageResId: Int):LiveEndDialog{
        findViewById<TextView>(R.id.tv_msg)!!.setText(messageResId)
        return this
    }

    fun setGoAwayText(@StringRes messageResId: Int):LiveEndDialog{
        findViewById<TextView>(R.id.tv_go_away)!!.setText(messageResId)
        return this
    }

    fun setCancelText(@StringRes messageResId: Int):LiveEndDialog{
        findViewById<TextView>(R.id.tv_cancel)!!.setText(messageResId)
        return this
    }
}
