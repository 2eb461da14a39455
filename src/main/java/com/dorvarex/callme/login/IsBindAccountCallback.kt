package com.dorvarex.callme.login

/**
 * Answers whether the current account is bound to a third-party login.
 */
interface IsBindAccountCallback {
    fun bind(isSuccess: Boolean)
}
