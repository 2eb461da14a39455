/*
 * Turns a link string into an in-app destination. Links with scheme "callme" and authority
 * "banner", or the app's configured scheme with authority "share" or "push", go through
 * handleBannerPath; a link of any other scheme opens as is in a web view. handleBannerPath takes
 * the target URL from the "link" query parameter and picks a plain web view for path "/web" or a
 * cookie-saving one for "/udbWeb". Both web view paths do nothing when activity is null.
 */
package com.dorvarex.callme.operation

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig
import com.dorvarex.callme.login.IUdbCooieService
import com.dorvarex.callme.webview.api.IWebViewService
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisHub

@ServiceRegister(serviceInterface = IOperationApi::class)
class OperationApiImpl : IOperationApi {
    companion object {
        private const val TAG = "OperationApi"
    }

    override fun route(link: String?, activity: Activity?) {
        // Null, empty and the literal text "null" all count as no link and are only logged.
        if (link != null && !TextUtils.isEmpty(link) && link != "null") {
            val data = Uri.parse(link)
            // A link without a scheme has a null scheme, which matches neither branch and so is
            // opened in the web view. A matching scheme with an unknown authority is dropped
            // without opening anything.
            if (data.scheme.equals("callme")) {
                when (data.authority) {
                    "banner" -> {
                        handleBannerPath(data, activity)
                    }
                }
            } else if (data.scheme.equals(AppConfig.scheme)) {
                when (data.authority) {
                    "share" -> {
                        handleBannerPath(data, activity)
                    }
                    "push" -> {
                            handleBannerPath(data, activity)
                    }
                }
            } else {
                // 其他协议只跳WebView
                startWebView(link, activity)
            }

        } else {
            Logger2.debug(TAG, "link is empty! ")
        }
    }

    private fun handleBannerPath(data: Uri, activity: Activity?) {
        // Any other path, or a missing "link" parameter, opens nothing.
        when (data.path) {
            "/web" -> {
                val url = data.getQueryParameter("link")
                Logger2.debug(TAG, "BANNER_PATH_WEB url:$url")
                if (url != null) {
                    startWebView(url, activity)
                }
            }
            "/udbWeb" -> {
                val url = data.getQueryParameter("link")
                // 保存 Udb Cookie 并跳 WebView
                if (url != null) {
                    startUdbWebView(url, activity)
                }
            }
        }
    }

    override fun startUdbWebView(url: String, activity: Activity?, homeBaseUrl: String?) {
        if (activity != null) {
            val iUdbCooieService = AxisHub.getService(IUdbCooieService::class.java)
            // The page opens only if the cookie service is registered and reports the cookie as
            // saved; otherwise the attempt is only logged.
            if (iUdbCooieService != null && iUdbCooieService.saveUdbCookieToDomain(url)) {
                Logger2.debug(TAG, "BANNER_PATH_UDB_WEB homeBaseUrl = $homeBaseUrl, url:$url")
                startWebView(url, activity, homeBaseUrl)
            } else {
                Logger2.debug(TAG, "startUdbWebView saveUdbCookie fail url:$url")
            }
        }
    }

    override fun startWebView(url: String, activity: Activity?, homeBaseUrl: String?) {
        if (activity != null) {
            // If no IWebViewService is registered, this call does nothing.
            AxisHub.getService(IWebViewService::class.java)?.tojSSupportedWebViewHomePage(activity, url, homeBaseUrl)
        }
    }

}
