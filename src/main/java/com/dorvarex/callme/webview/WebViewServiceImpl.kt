/*
 * Implements IWebViewService by building explicit intents for JsSupportWebActivity. Each public
 * overload fills in defaults and forwards to a private builder. openTitledWebPage handles the
 * title and layout options. openDataWebView, reached directly or through openFeatureWebView,
 * handles data, feedback, exit and home URL options. openFeatureWebViewForResult handles
 * result-returning launches. Every builder upgrades the URL with HttpsUrlUtil before storing it,
 * and logs and returns without launching when the activity is null.
 */
package com.dorvarex.callme.webview

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.dorvarex.callme.framework.util.HttpsUrlUtil
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IWebViewFragment
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.api.WebApiHandler
import com.dorvarex.callme.webview.fragment.WebViewFragment
import com.dorvarex.callme.webview.jsapi.JsApiModuleRegistry
import tv.athena.annotation.ServiceRegister

/**
 * 对外透出的接口方法
 */
@ServiceRegister(serviceInterface = IWebViewService::class)
class WebViewServiceImpl : IWebViewService {

    override fun toJSSupportedWebView(
            context: Activity,
            url: String,
            isForceUseTitle: Boolean,
            isFullScreen: Boolean,
            showTitle: Boolean,
            addStatusBarHeight: Boolean
    ) {
        // isForceUseTitle becomes the USE_PAGE_TITLE extra, the title is empty and refresh stays
        // enabled.
        openTitledWebPage(context, url, "", isForceUseTitle, false, isFullScreen, showTitle, addStatusBarHeight)
    }

    override fun getJSSupportedActivity(): Class<*> {
        return JsSupportWebActivity::class.java
    }

    override fun getWebViewFragment(url: String, data: String, feature: WebApiHandler): IWebViewFragment {
        return WebViewFragment.newInstance(url, data, feature)
    }

    override fun addJsApiModule(iApiModule: IJsApiModule) {
        JsApiModuleRegistry.register(iApiModule)
    }

    /**
     * Uses the default feature, allows refresh and sets no home URL; the call reaches
     * openDataWebView with empty data.
     */
    override fun toJSSupportedWebView(context: Activity, url: String) {
        openFeatureWebView(context, url, WebApiHandler.defaultFeature(), false, null)
    }

    /**
     * Same as the two-argument overload, but forwards homeBaseUrl, which is put in the intent only
     * when it is not empty.
     */
    override fun tojSSupportedWebViewHomePage(context: Activity, url: String, homeBaseUrl: String?) {
        openFeatureWebView(context, url, WebApiHandler.defaultFeature(), false, homeBaseUrl)
    }

    /**
     * exit = true adds PAGE_BACK_STYLE_EXIT; false adds no back-style extra at all.
     */
    override fun toJSSupportedWebView(context: Activity, url: String, exit: Boolean) {
        openDataWebView(context, url, "", WebApiHandler.defaultFeature(), false, false, exit, null)
    }

    /**
     * The result returns to the caller's onActivityResult with this requestCode; this path sets no
     * data, feedback or home URL extras.
     */
    override fun toJSSupportedWebViewForResult(context: Activity, url: String, requestCode: Int) {
        openFeatureWebViewForResult(context, url, WebApiHandler.defaultFeature(), false, requestCode)
    }

    /**
     * Shows the given title with USE_PAGE_TITLE false, the web title shown, not full screen and
     * without status-bar padding.
     */
    override fun toJSSupportedWebView(context: Activity, url: String, title: String) {
        openTitledWebPage(context, url, title, false, false, false, true, false)
    }

    /**
     * Unlike openDataWebView, this sets FULL_SCREEN, WEB_TITLE, USE_PAGE_TITLE, SHOW_WEB_TITLE and
     * ADD_STATUS_BAR_HIGHT, and sets no REQUEST_DATA.
     */
    private fun openTitledWebPage(
            activity: Activity?,
            url: String,
            title: String,
            usePageTitle: Boolean,
            disableRefresh: Boolean,
            fullScreen: Boolean,
            showWebTitle: Boolean,
            addStatusBarHigh: Boolean
    ) {
        if (activity == null) {
            tv.athena.klog.api.KLog.w("toJSSupportedWebView", "context is null")
            return
        }
        val intent = Intent()
        intent.setClass(activity, JsSupportWebActivity::class.java)

        val httpsUrl = HttpsUrlUtil.upgradeToHttps(url)
        intent.putExtra(IWebViewService.FULL_SCREEN, fullScreen)
        intent.putExtra(IWebViewService.REQUEST_URL, httpsUrl)
        intent.putExtra(IWebViewService.WEB_TITLE, title)
        intent.putExtra(IWebViewService.USE_PAGE_TITLE, usePageTitle)
        // FEATURE is always the default here because this path takes no feature argument.
        intent.putExtra(IWebViewService.FEATURE, WebApiHandler.defaultFeature())
        intent.putExtra(IWebViewService.SHOW_WEB_TITLE, showWebTitle)
        intent.putExtra(IWebViewService.ADD_STATUS_BAR_HIGHT, addStatusBarHigh)
        // The flag is carried by whether the extra is present; when refresh stays enabled the
        // extra is absent.
        if (disableRefresh) {
            intent.putExtra(IWebViewService.IS_DISABLE_REFRESH, "disableRefresh")
        }
        activity.startActivity(intent)
    }

    private fun openFeatureWebView(
            activity: Activity?,
            url: String,
            feature: Int,
            disableRefresh: Boolean,
            homeBaseUrl: String?
    ) {
        // useFeedback is fixed to false on this path.
        openFeatureWebViewWithFlags(activity, url, feature, disableRefresh, false, homeBaseUrl)
    }

    private fun openFeatureWebViewWithFlags(
            activity: Activity?,
            url: String,
            feature: Int,
            disableRefresh: Boolean,
            useFeedback: Boolean,
            homeBaseUrl: String?
    ) {
        // Passes empty data and exit = false.
        openDataWebView(activity, url, "", feature, disableRefresh, useFeedback, false, homeBaseUrl)
    }

    /**
     * This is the shared builder for data-carrying launches. Optional extras are added only when
     * their flag is true.
     */
    private fun openDataWebView(
            activity: Activity?,
            url: String,
            data: String,
            feature: Int,
            disableRefresh: Boolean,
            useFeedback: Boolean,
            exit: Boolean,
            homeBaseUrl: String?
    ) {
        if (activity == null) {
            tv.athena.klog.api.KLog.w("toJSSupportedWebView", "context is null")
            return
        }
        val intent = Intent()
        intent.setClass(activity, JsSupportWebActivity::class.java)

        val httpsUrl = HttpsUrlUtil.upgradeToHttps(url)
        intent.putExtra(IWebViewService.REQUEST_URL, httpsUrl)
        intent.putExtra(IWebViewService.REQUEST_DATA, data)
        intent.putExtra(IWebViewService.FEATURE, feature)
        if (disableRefresh) {
            intent.putExtra(IWebViewService.IS_DISABLE_REFRESH, "disableRefresh")
        }
        if (useFeedback) {
            intent.putExtra(IWebViewService.USE_FEEDBACK, true)
        }
        if (exit) {
            intent.putExtra(IWebViewService.PAGE_BACK_STYLE, IWebViewService.PAGE_BACK_STYLE_EXIT)
        }
        // TextUtils.isEmpty treats both null and "" as empty, so neither adds WEB_HOME_BASE_URL.
        if (!TextUtils.isEmpty(homeBaseUrl)) {
            intent.putExtra(IWebViewService.WEB_HOME_BASE_URL, homeBaseUrl)
        }
        activity.startActivity(intent)
    }

    private fun openFeatureWebViewForResult(
            activity: Activity?,
            url: String,
            feature: Int,
            disableRefresh: Boolean,
            requestCode: Int
    ) {
        if (activity == null) {
            tv.athena.klog.api.KLog.w("toJSSupportedWebView", "context is null")
            return
        }
        val intent = Intent()
        intent.setClass(activity, JsSupportWebActivity::class.java)

        val httpsUrl = HttpsUrlUtil.upgradeToHttps(url)

        intent.putExtra(IWebViewService.REQUEST_URL, httpsUrl)
        intent.putExtra(IWebViewService.FEATURE, feature)
        if (disableRefresh) {
            intent.putExtra(IWebViewService.IS_DISABLE_REFRESH, "disableRefresh")
        }
        // startActivityForResult is needed so the requestCode comes back to the caller; this
        // intent carries only the URL, feature and refresh extras.
        activity.startActivityForResult(intent, requestCode)
    }
}
