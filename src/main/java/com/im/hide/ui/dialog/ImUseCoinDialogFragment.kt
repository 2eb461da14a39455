/*
 * Shows a cancelable dialog pinned to the bottom of the screen with two buttons, passing each tap
 * to a callback supplied by the caller and reporting cancellation through a third callback. create
 * stores the three lambdas on the new instance, and the dialog itself decides nothing about what
 * the taps lead to. onCreateDialog attaches a window animation style, and onStart sets full width
 * and a fixed height derived from dp2px(269f). onViewCreated wires the buttons and registers with
 * SlyDispatcher, and onDestroyView undoes that registration.
 */
package com.im.hide.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.selnovel.live.gift.CoinsChargeListener
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.guestclient.utils.DisplayUtils
import com.im.hide.ResourceIds
import tv.athena.core.sly.SlyDispatcher

class ImUseCoinDialogFragment : BaseDialog() {
    companion object {

        /**
         * The callbacks are kept only in fields, so a copy that the framework rebuilds through the
         * no-argument constructor has them null, and its taps then do nothing.
         */
        fun create(getCoinCallback:()->Unit,getVIPCallback:()->Unit,onCancelCallback:()->Unit): ImUseCoinDialogFragment {
            return ImUseCoinDialogFragment().apply {
                coinCallback = getCoinCallback
                vipCallback = getVIPCallback
                cancelCallback = onCancelCallback
            }
        }
    }

    //使用绘图币回调
    var coinCallback:(()->Unit)? = null
    //使用vip回调
    var vipCallback:(()->Unit)? = null
    //取消回调
    var cancelCallback:(()->Unit)? = null

    private var coinsChargeListener: CoinsChargeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val window: Window? = dialog.window
        // The animation style is put on the window params while the dialog is being created,
        // before it is shown, so it applies from the first appearance.
        window?.attributes?.windowAnimations = ResourceIds.StyleRes.DialogFragmentAnim
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setCancelable(true)
        return inflater.inflate(ResourceIds.LayoutIds.dialog_fragment_im_use_coin_dialog, container, false)
    }


    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setDimAmount(0.44f)
                attributes?.run {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = DisplayUtils.dp2px(269.0f)
                    window?.attributes = this
                }
            }
        }
    }

    /**
     * Neither listener dismisses the dialog. Each only runs its matching callback, if one is set.
     */
    private fun bindClickListeners() {
        requireView().findViewById<TextView>(ResourceIds.ViewIds.unlock_1_photo_icon_btn).setOnClickListener {
            coinCallback?.invoke()
        }
        requireView().findViewById<TextView>(ResourceIds.ViewIds.unlock_all_photo_icon_btn).setOnClickListener {
            vipCallback?.invoke()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        SlyDispatcher.register(this)
    }

    /**
     * This fires when the dialog is cancelled, for example by a back press or an outside touch
     * that setCancelable(true) allows. A plain dismiss does not reach onCancel, so cancelCallback
     * does not run then.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    override fun onDestroyView() {
        coinsChargeListener = null
        SlyDispatcher.unregister(this)
        super.onDestroyView()
    }


    override fun getDialogName(): String {
        return "ViewPicRechargeDialog"
    }
}
