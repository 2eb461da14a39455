package com.dorvarex.guestclient.live.dialog

/** Told when the beauty-busy tip's user chooses to go on. */
interface IJumpListener {
    fun jump()
}

/** Told which way the user left the call-abort tip. */
interface ICallAbortListener {
    fun goAway()
    fun cancel()
}

/** Told whether the user chose to recharge from the lack-of-coins tip, or went back. */
interface IRechargeListener {
    fun recharge()
    fun onBack()
}

/** Told which report the user chose in the report tip, or that it was cancelled. */
interface IReportListener {
    fun pornFraud()
    fun incorrectInfo()
    fun cancel()
}
