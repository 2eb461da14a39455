/*
 * Dismisses the held dialog on any key event, then returns false so the event is not consumed.
 */
package com.dorvarex.callme.videobeauty.ui

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent

internal class DismissOnKeyListener(private val dialog: Dialog?) : DialogInterface.OnKeyListener {

    override fun onKey(dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
        dialog?.dismiss()
        return false
    }
}
