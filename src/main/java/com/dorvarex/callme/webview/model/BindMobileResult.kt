package com.dorvarex.callme.webview.model

/**
 * The account a page bound to a mobile number: the uid and the credit to log it in with.
 */
class BindMobileResult(val uid: Long = 0L, val credit: String = "")
