/*
 * Holds a process-wide on/off flag that stays false until setEnabled is called.
 */
package com.im.hide.event

object EventSwitch {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        EventSwitch.enabled = enabled
    }
}
