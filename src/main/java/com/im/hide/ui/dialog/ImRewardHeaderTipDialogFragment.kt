/*
 * Shows a centred, cancelable tip dialog inflated from a fixed layout, where the only control
 * wired in code is a close image that dismisses it. onStart gives the window a transparent
 * background, dims what lies behind it, and sets the width from DisplayUtils.dp2px(300f) with a
 * height that wraps the content. The fragment registers with SlyDispatcher once its view exists
 * and unregisters in onDestroyView, so the registration lasts as long as the view.
 */
package com.im.hide.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.guestclient.utils.DisplayUtils
import com.im.hide.ResourceIds
import tv.athena.core.sly.SlyDispatcher

class ImRewardHeaderTipDialogFragment : BaseDialog(), View.OnClickListener{
    companion object {

        fun create(): ImRewardHeaderTipDialogFragment {
            return ImRewardHeaderTipDialogFragment().apply {

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setCancelable(true)
        return inflater.inflate(ResourceIds.LayoutIds.dialog_fragment_im_reward_header_tip_dialog, container, false)
    }


    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setDimAmount(0.44f)
                attributes?.run {
                    gravity = Gravity.CENTER
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    width = DisplayUtils.dp2px(300.0f)
                    // Writing the edited params back through the dialog's window is what makes the
                    // new gravity and size take effect.
                    window?.attributes = this
                }
            }
        }
    }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(ResourceIds.ViewIds.close_iv).setOnClickListener(this)
        SlyDispatcher.register(this)
    }

    override fun onDestroyView() {
        SlyDispatcher.unregister(this)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.ViewIds.close_iv -> {
                // dismissAllowingStateLoss does not throw if the click arrives after the host's
                // state has been saved.
                this.dismissAllowingStateLoss()
            }
        }
    }

    override fun getDialogName(): String {
        return "ImRewardHeaderTipDialogFragment"
    }
}
