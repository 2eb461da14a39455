package com.dorvarex.callme.webview.api

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * The screen hosting a web page hears of the page's loading and title through this.
 */
interface IWebViewUIClient {
    fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?)

    fun onPageFinished(view: WebView, url: String)

    fun onReceivedTitle(view: WebView, title: String?)

    /** True when the host handled the url itself and the page must not load it. */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
}
