/*
 * Reports whether a call comes within 1000 ms of the previous one, and every call resets the
 * timestamp.
 */
package com.dorvarex.callme.framework.util

object RapidClickChecker {
    private var lastCallTime: Long = 0

    fun isRapidCall(): Boolean {
        val now = System.currentTimeMillis()
        val isRapidCall = now - lastCallTime <= 1000
        lastCallTime = now
        return isRapidCall
    }
}
