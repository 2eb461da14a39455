package com.dorvarex.live.dialog

/**
 * The reason picked in ReportDialog, or its cancel.
 */
interface IReportLiveListener {
    fun harassment()
    fun pornFraud()
    fun politically()
    fun incorrectInfo()
    fun cancel()
}
