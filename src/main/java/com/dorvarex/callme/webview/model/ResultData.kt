package com.dorvarex.callme.webview.model

/**
 * The answer to a page whose call failed or was not found.
 */
class ResultData(val code: Int)
