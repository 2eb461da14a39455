/*
 * Declares how a host drives a web page fragment. It covers loading urls or scripts, adding JS
 * modules and interfaces, setting UI and download listeners, toggling pull-to-refresh and loading
 * indicators, and getting the Fragment itself to place on screen.
 */
package com.dorvarex.callme.webview.api

import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * A fragment that shows a JS-enabled web page.
 */
interface IWebViewFragment {
    fun getWebView(): WebView?

    fun setEnablePullRefresh(isEnable: Boolean)

    fun setWebViewUIClient(client: IWebViewUIClient?)

    fun setDownloadListener(listener: DownloadListener?)

    fun loadUrl(url: String?)

    fun loadUrl(url: String?, extraHeaders: HashMap<String, String>?)

    fun loadJavaScript(code: String?, value: ValueCallback<String>?)

    fun addJsApiModule(module: IJsApiModule?)

    fun addJsInterface(module: Any?, name: String?)

    /**
     * enablePullRefresh and setEnablePullRefresh both take the same flag, and both are declared.
     */
    fun enablePullRefresh(isEnable: Boolean)

    fun setIJsSupportWebApi(jsSupportWebApi: IJsSupportWebApi?)

    fun showLoadingDialog()

    fun hideLoading()

    fun getWebViewFragment(): Fragment
}
