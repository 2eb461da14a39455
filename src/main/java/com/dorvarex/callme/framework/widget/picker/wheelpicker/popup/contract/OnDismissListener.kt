package com.dorvarex.callme.framework.widget.picker.wheelpicker.popup.contract

/** Told when the picker closes. */
interface OnDismissListener {
    fun onDismiss()
}
