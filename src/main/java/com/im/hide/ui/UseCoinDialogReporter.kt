/*
 * Callback that reports one fixed event through EventReporter each time it is invoked.
 */
package com.im.hide.ui

import com.im.hide.utils.EventReporter

object UseCoinDialogReporter : () -> Unit {
    override fun invoke() {
        EventReporter.reportEvent(10729, "0001", null)
    }
}
