package com.dorvarex.callme.framework.util

import android.content.Context
import android.app.Dialog

/** Plain dialogs made from a layout. */
object DialogCommentUtils {

    /** Shows a dialog of the context (an activity) whose content is layoutId, and returns it. */
    @JvmStatic
    fun showDialog(activity: Context, layoutId: Int): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(layoutId)
        dialog.show()
        return dialog
    }
}
