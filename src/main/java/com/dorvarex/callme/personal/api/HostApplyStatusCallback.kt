package com.dorvarex.callme.personal.api

/**
 * Anchor application status: 1 anchor, 2 application under review or refused, 0 otherwise.
 */
interface HostApplyStatusCallback {
    fun onStatus(status: Int)
}
