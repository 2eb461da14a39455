package com.dorvarex.callme.hostmatch.record.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.view.WindowManager

/** A confirm dialog with a title, a cancel and a confirm button, built by its Builder. */
class ConfirmDialog private constructor(private val builder: Builder) {

    fun show(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        val dialog = AlertDialog.Builder(activity)
            .setTitle(builder.title)
            .setNegativeButton(builder.cancelText, null)
            .setPositiveButton(builder.confirmText) { _, _ -> builder.confirmListener?.onConfirm() }
            .create()
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        dialog.show()
        if (builder.showFullScreen) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    class Builder {
        internal var title: String? = null
        internal var cancelText: String? = null
        internal var confirmText: String? = null
        internal var confirmListener: ConfirmListener? = null
        internal var canceledOnTouchOutside = true
        internal var showFullScreen = false

        fun title(title: String?) = apply { this.title = title }
        fun cancelText(text: String?) = apply { cancelText = text }
        fun confirmText(text: String?) = apply { confirmText = text }
        fun confirmListener(listener: ConfirmListener?) = apply { confirmListener = listener }
        fun canceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }
        fun showFullScreen(fullScreen: Boolean) = apply { showFullScreen = fullScreen }
        fun build() = ConfirmDialog(this)

        interface ConfirmListener {
            fun onConfirm()
        }
    }
}
