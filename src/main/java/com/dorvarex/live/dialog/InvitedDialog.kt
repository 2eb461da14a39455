package com.dorvarex.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live.R

/**
 * 接收连麦时弹出的对话框
 */
class InvitedDialog : BaseDialog() {

    companion object {
        private const val TAG = "InvitedDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, so it has to run here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_dialog_inviteline_receive, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun getDialogTag(): String {
        return "InvitedDialog"
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_refuse).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_accept).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_invited_tips).apply {
            text = getString(R.string.stream_line_invited,"")
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            // The window exists by onStart, so this sizing replaces whatever the theme set.
            it.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.window?.setGravity(Gravity.CENTER)
            // Back and outside touches are ignored, so only the two buttons close the dialog.
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
