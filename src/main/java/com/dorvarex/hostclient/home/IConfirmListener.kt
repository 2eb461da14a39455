package com.dorvarex.hostclient.home

/** What the contact dialog's confirm and close buttons do. */
interface IConfirmListener {
    fun onConfirm()
    fun onCancel()
}
