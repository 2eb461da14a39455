package com.dorvarex.callme.framework.widget.picker.wheelpicker.popup.contract

/** Told when the picker's choice is applied. */
interface OnApplyListener {
    fun onApply()
}
