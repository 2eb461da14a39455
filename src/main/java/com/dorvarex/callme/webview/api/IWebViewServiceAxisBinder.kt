package com.dorvarex.callme.webview.api

import com.dorvarex.callme.webview.WebViewServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * Supplies the IWebViewService implementation to the Axis service lookup and returns a new
 * WebViewServiceImpl on each call.
 */
class `IWebViewService$$AxisBinder`: AxisProvider<IWebViewService> {
    override fun buildAxisPoint(interfaceClass: Class<IWebViewService>): IWebViewService {
        return WebViewServiceImpl()
    }
}
