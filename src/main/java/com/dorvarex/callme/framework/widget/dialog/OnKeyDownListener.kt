package com.dorvarex.callme.framework.widget.dialog

import android.content.DialogInterface
import android.view.KeyEvent

/** Told of a key pressed on a dialog. */
interface OnKeyDownListener {
    fun onKeyDown(di: DialogInterface?, i: Int, event: KeyEvent?)
}
