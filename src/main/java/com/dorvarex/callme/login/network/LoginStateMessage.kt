package com.dorvarex.callme.login.network

/**
 * The network came or went: whether it is available now.
 */
class LoginStateMessage(val isNetworkAvailable: Boolean)
