/*
 * Shows a centred, cancelable dialog that asks the user to confirm starting a video chat and runs
 * a caller-supplied callback when they do. create stores that callback, and onStart styles the
 * window as a transparent, dimmed card with a width from dp2px(300f) and a height that wraps the
 * content. onViewCreated wires the close and launch controls and builds the message text with an
 * inline coin icon. Both controls dismiss the dialog, and the launch control runs the callback
 * first.
 */
package com.im.hide.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.guestclient.utils.DisplayUtils
import com.im.hide.ResourceIds
import com.yy.simpleui.util.SpannableUtil

class ImVideoChatRemindDialogFragment: BaseDialog(), View.OnClickListener {

    companion object {
        fun create(onClickLaunchVideoChat: (() -> Unit)): ImVideoChatRemindDialogFragment {
            return ImVideoChatRemindDialogFragment().apply {
                launchCallback = onClickLaunchVideoChat
            }
        }
    }
        /**
         * This stays null when the fragment is rebuilt without create. In that case the launch tap
         * only dismisses the dialog.
         */
        private var launchCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setCancelable(true)
        return inflater.inflate(ResourceIds.LayoutIds.dialog_fragment_im_video_chat_remind, container, false)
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
                    window?.attributes = this
                }
            }
        }
    }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(ResourceIds.ViewIds.close_iv).setOnClickListener(this)
        requireView().findViewById<TextView>(ResourceIds.ViewIds.launch_video_chat).setOnClickListener(this)
        // If the context is null or the drawable is not returned, the whole block is skipped and
        // the content view keeps the text from its layout.
        val localDrawable = context?.getDrawable(ResourceIds.DrawableRes2.im_icon_gold_coin)
        localDrawable?.run {
            // ImageSpan draws the drawable within its bounds, so these must be set before the span
            // is built. Both sides use dp2px(12f).
            setBounds(0, 0, DisplayUtils.dp2px(12.0f), DisplayUtils.dp2px(12.0f))
            val coin = ImageSpan(this, ImageSpan.ALIGN_BASELINE)
            // The text is built from the first string, then "1" carrying the coin ImageSpan so
            // that the icon is drawn in place of that character, then the second string.
            val sb = SpannableUtil.newInstance()
                .append(getString(ResourceIds.StringRes2.im_video_chat_remind_dialog_content_1), null)
                .append("1", coin)
                .append(getString(ResourceIds.StringRes2.im_video_chat_remind_dialog_content_2), null)
                .build()
            requireView().findViewById<TextView>(ResourceIds.ViewIds.reward_tips_content).text = sb
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.ViewIds.close_iv -> {
                this.dismissAllowingStateLoss()
            }
            ResourceIds.ViewIds.launch_video_chat -> {
                // The callback runs first, and the dialog closes afterwards whether or not a
                // callback was set.
                launchCallback?.invoke()
                this.dismissAllowingStateLoss()
            }
        }
    }

    override fun getDialogName(): String {
        return "ImVideoChatRemindDialogFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
