package com.dorvarex.callme.commonresource.dialog

/** Told when a touch lands outside a dialog that closes on outside touches. */
interface ITouchOutsideListener {
    fun touchOutsideCancel()
}
