package com.dorvarex.callme.commonresource.dialog

/** The two buttons of the H5-pay tips dialog. */
interface IH5PayDlgClickListener {
    fun goNow()

    fun close()
}
