package com.dorvarex.callme.framework.util

import android.app.Activity
import android.app.Dialog

/** Plain dialogs made from a layout. */
object DialogCommentUtils {

    /** Shows a dialog of the activity whose content is layoutId, and returns it. */
    @JvmStatic
    fun showDialog(activity: Activity, layoutId: Int): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(layoutId)
        dialog.show()
        return dialog
    }
}
