/*
 * show and dismiss walk the dialog's context through ContextWrapper base contexts to its activity.
 * show also needs the dialog hidden and the activity neither finishing nor destroyed. dismiss
 * needs the dialog showing and the activity not destroyed. A context with no activity beneath it
 * passes both checks.
 */
package com.dorvarex.callme.framework.platform

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper

/** Shows and dismisses plain dialogs only while the screen they belong to can hold them. */
object DialogUtils {

    @JvmStatic
    fun show(dialog: Dialog?) {
        if (dialog != null && !dialog.isShowing && isOwnerValid(dialog.context)) {
            dialog.show()
        }
    }

    @JvmStatic
    fun showDialog(dialog: Dialog?) = show(dialog)

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing && !isOwnerDestroyed(dialog.context)) {
            dialog.dismiss()
        }
    }

    private fun isOwnerDestroyed(context: Context?): Boolean {
        var current = context
        // Stops at the first Activity found. A context that is not a ContextWrapper ends the walk.
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current.isDestroyed
            }
            current = current.baseContext
        }
        return false
    }

    @JvmStatic
    fun dismissDialog(dialog: Dialog?) = dismiss(dialog)

    private fun isOwnerValid(context: Context?): Boolean {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return PlatformUtils.isActivityValid(current)
            }
            current = current.baseContext
        }
        return true
    }
}
