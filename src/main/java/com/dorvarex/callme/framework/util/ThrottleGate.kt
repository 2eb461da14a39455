/*
 * Rejects a call when less than the interval, 300 ms by default, has passed since the last
 * accepted call.
 */
package com.dorvarex.callme.framework.util

object ThrottleGate {
    private var lastTime: Long = 0
    private var intervalMillis = 300L

    fun isThrottled(): Boolean {
        val now = System.currentTimeMillis()
        return if (now - lastTime < intervalMillis) {
            true
        } else {
            lastTime = now
            false
        }
    }

    /**
     * This overload shares lastTime with the default one, so the two overloads gate each other.
     */
    fun isThrottled(interval: Long): Boolean {
        val now = System.currentTimeMillis()
        return if (now - lastTime < interval) {
            true
        } else {
            lastTime = now
            false
        }
    }
}
