package com.dorvarex.callme.webview.api

import android.app.Activity

/**
 * bizwebview 服务抽象。
 */
interface IWebViewService {

    /**
     * It's a activity to support JS bridge, if you wanna make your activity support JS bridge,
     * it's better extend this activity.
     *
     * @param context Activity context.
     * @param url     Page url.
     */
    fun toJSSupportedWebView(context: Activity, url: String)

    /**
     * It's a activity to support JS bridge, if you wanna make your activity support JS bridge,
     * it's better extend this activity.
     *
     * @param context Activity context.
     * @param url     Page url.
     */
    fun toJSSupportedWebView(context: Activity, url: String, exit: Boolean)

    /**
     * It's a activity to support JS bridge, if you wanna make your activity support JS bridge,
     * it's better extend this activity.
     *
     * @param context Activity context.
     * @param url     Page url.
     */
    fun toJSSupportedWebView(context: Activity, url: String, title: String)

    /**
     * It's a activity to support JS bridge, if you wanna make your activity support JS bridge,
     * it's better extend this activity.
     *
     * @param context          Activity context.
     * @param url              Page url.
     * @param isForceUseTitle  Use provided title in high priority.
     * @param isFullScreen     full screen
     * @param showTitle        show web title
     * @param addStatusBarHeight        add StatusBar Height
     */
    fun toJSSupportedWebView(context: Activity, url: String, isForceUseTitle: Boolean, isFullScreen: Boolean, showTitle: Boolean, addStatusBarHeight: Boolean)

    /**
     * It's a activity to support JS bridge, if you wanna make your activity support JS bridge,
     * it's better extend this activity.
     *
     * @param context Activity context.
     * @param url     Page url.
     */
    fun toJSSupportedWebViewForResult(context: Activity, url: String, requestCode: Int)

    /**
     * It's a activity to support JS bridge, if you wanna make your activity support JS bridge,
     * it's better extend this activity.
     *
     * @param context     Activity context.
     * @param url         Page url.
     */
    fun tojSSupportedWebViewHomePage(context: Activity, url: String, homeBaseUrl: String?)

    /**
     * @return JSSupportedActivity
     */
    fun getJSSupportedActivity(): Class<*>

    /**
     * @param url     Page url.
     * @param feature WebView feature.
     * @return WebViewFragment An fragment to support JS bridge, if you wanna make your fragment support JS
     * bridge, it's better extend this fragment.
     */
    fun getWebViewFragment(url: String, data: String, feature: WebApiHandler): IWebViewFragment

    /**
     * Add JSBridge module
     *
     * @param iApiModule JS API module
     */
    fun addJsApiModule(iApiModule: IJsApiModule)

    /**
     * These strings are the Intent extra keys shared by sender and receiver. Changing a value
     * breaks any reader that still uses the old string.
     */
    companion object {
        const val FULL_SCREEN = "full_screen"
        const val REQUEST_URL = "yyweburl"
        const val WEB_TITLE = "yywebtitle"
        const val USE_PAGE_TITLE = "usepagetitle"
        // Stored with the string value "disableRefresh", not a boolean.
        const val IS_DISABLE_REFRESH = "disableRefresh"
        const val FEATURE = "webviewFeature"
        const val REQUEST_DATA = "yywebdata"
        const val USE_FEEDBACK = "usefeedback"
        const val SHOW_WEB_TITLE = "show_web_title"
        const val ADD_STATUS_BAR_HIGHT = "add_status_bar_hright"
        const val PAGE_BACK_STYLE = "web_page_back_style"
        // This is a value for PAGE_BACK_STYLE, not a key.
        const val PAGE_BACK_STYLE_EXIT = "exit"
        const val WEB_HOME_BASE_URL = "web_home_base_url"
    }
}
