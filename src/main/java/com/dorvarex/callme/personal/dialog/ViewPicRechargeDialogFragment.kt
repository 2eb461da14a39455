/*
 * Shows a bottom sheet with two unlock routes, a coin purchase on one button and a VIP route on
 * the other. Its icons switch between photo and message artwork according to unlockType. Callers
 * build it through newInstance, which sets unlockType and three callbacks on the instance, and the
 * buttons and cancellation hand control back through those callbacks. Views are bound in
 * onViewCreated, which also subscribes the fragment to Sly, and onDestroyView undoes that
 * subscription.
 */
package com.dorvarex.callme.personal.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.selnovel.live.gift.CoinsChargeListener
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.R
import com.dorvarex.guestclient.utils.DisplayUtils

class ViewPicRechargeDialogFragment : BaseDialog() {

    companion object {
        /**
         * The values are set as fields on the new instance; none of them go through the fragment
         * arguments.
         */
        fun newInstance(
            unlockType: Int,
            getCoinCallback: () -> Unit,
            getVIPCallback: () -> Unit,
            cancelCallback: () -> Unit
        ): ViewPicRechargeDialogFragment {
            return ViewPicRechargeDialogFragment().apply {
                this.unlockType = unlockType
                this.coinCallback = getCoinCallback
                this.vipCallback = getVIPCallback
                this.cancelCallback = cancelCallback
            }
        }
    }

    //金币支付成功监听
    private var coinsChargeListener: CoinsChargeListener? = null

    /**
     * A value of 0 selects the photo icons, and any other value, for example 1, selects the
     * message icons in setupViews.
     */
    var unlockType = 0
    /**
     * All three callbacks are invoked with a safe call, so a callback left null makes its action
     * do nothing.
     */
    var coinCallback: (() -> Unit)? = null
    var vipCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only the window animation style is set here, and the step is skipped when the window or
        // its attributes are null.
        dialog.let {
            it.window?.let { safeLet ->
                val attr: WindowManager.LayoutParams? = safeLet.attributes
                if (attr != null) {
                    attr.windowAnimations = R.style.DialogFragmentAnim
                }
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With isCancelable true, the back key and touches outside the sheet cancel the dialog,
        // which reaches onCancel below.
        isCancelable = true
        return inflater.inflate(
            R.layout.dialog_fragment_view_pic_recharge_layout,
            container,
            false
        )
    }

    /**
     * The cancelCallback fires only when the dialog is cancelled, not when it is dismissed in
     * code.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    /**
     * The window is adjusted after super.onStart, so the base class has already started the dialog
     * before its layout is changed.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //   设置遮罩透明度
            setDimAmount(0.44f)
            val layoutParams = attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The height is a fixed 269 dp converted to pixels, so the sheet does not size itself
            // to its content.
            layoutParams.height = DisplayUtils.dp2px(269f)
            attributes = layoutParams
        }
    }

    private fun setupViews() {
        // The same unlockType test is repeated for both icons, so the two icons always come from
        // one artwork set.
        requireView().findViewById<AppCompatImageView>(R.id.unlock_1_photo_icon).apply {
            if (unlockType == 0) {
                setImageResource(R.drawable.unlock_1_photo)
            } else {
                setImageResource(R.drawable.im_unlock_1_msg)
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.unlock_all_photo_icon).apply {
            if (unlockType == 0) {
                setImageResource(R.drawable.unlock_all_photo)
            } else {
                setImageResource(R.drawable.im_unlock_all_msg)
            }
        }
        requireView().findViewById<TextView>(R.id.unlock_1_photo_icon_btn).apply {
            // The buttons only invoke their callbacks and never dismiss the sheet, so closing it
            // is left to the callback or the caller.
            setOnClickListener {
                coinCallback?.invoke()
            }
        }
        requireView().findViewById<TextView>(R.id.unlock_all_photo_icon_btn).apply {
            setOnClickListener {
                vipCallback?.invoke()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews calls requireView, so it must run here, after onCreateView has returned the
        // inflated layout.
        setupViews()
        tv.athena.core.sly.Sly.subscribe(this)
    }



    /**
     * This clears the listener and undoes the Sly subscription made in onViewCreated before the
     * view is torn down.
     */
    override fun onDestroyView() {
        coinsChargeListener = null
        tv.athena.core.sly.Sly.unSubscribe(this)
        super.onDestroyView()
    }

    override fun getDialogName(): String {
        return "ViewPicRechargeDialog"
    }
}
