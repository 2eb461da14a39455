package com.selnovel.live.gift.page

import tv.athena.util.toast.ToastUtil

/**
 * Shows [message] as a toast when run.
 */
internal class ToastRunnable(private val message: String) : Runnable {
    /**
     * Runs on whichever thread executes it. VipActivity schedules it on the main thread.
     */
    override fun run() {
        ToastUtil.show(message)
    }
}
