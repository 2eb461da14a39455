package com.dorvarex.callme.webview.api

/**
 * A fragment that shows a JS-enabled web page.
 */
interface IWebViewFragment
