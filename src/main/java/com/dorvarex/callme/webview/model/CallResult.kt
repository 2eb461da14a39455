package com.dorvarex.callme.webview.model

/**
 * The answer the JS bridge gives a page when a call reaches no module or fails in it.
 */
class CallResult(val code: Int)
