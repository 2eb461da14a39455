/*
 * Declares what a JS-enabled page's host screen offers to the page's scripts. This covers its
 * Activity, title bar and back button, pull-to-refresh, progress dialogs and popup or PK windows.
 * It also offers getters for context values such as owner, channel, sid, game, role and extra
 * data.
 */
package com.dorvarex.callme.webview.api

import android.app.Activity

/**
 * The screen that hosts a JS-enabled web page: what the page's scripts may ask of it.
 */
interface IJsSupportWebApi {
    fun getActivity(): Activity

    fun hideBackBtn()

    fun showBackBtn()

    fun setNavigationBarTitle(title: String?)

    fun enablePullRefresh(bEnable: Boolean)

    /**
     * The methods that take rsp and an IJSCallback receive the page's request as a string. They
     * can answer the page later through the callback instead of a return value.
     */
    fun setNavigationBar(rsp: String?, callback: IJsApiModule.IJSCallback?)

    fun setNavigationRightButton(rsp: String?, callback: IJsApiModule.IJSCallback?)

    fun getOwnerName(): String?

    fun getOwnerUid(): Long

    fun getChannelId(): Long

    fun getSid(): Long

    fun getGameId(): Int

    fun getMyRole(): Int

    fun getExtendInfo(): String?

    fun getBroadcastData(): String?

    fun getEntryData(): String?

    fun showProgressDialog(content: String?, bRes: Boolean, progressId: Int)

    fun hideProgressDialog()

    fun closePopupWebViewWindow()

    fun getPKData(): String?

    fun closePKWebView()

    fun hideNobleRightButtonMore()

    fun onShortCutPayDialog(rsp: String?, callback: IJsApiModule.IJSCallback?)

    fun setNavigationBarAppearance(json: String?, callback: IJsApiModule.IJSCallback?)

    fun setTitleWithBackground(rsp: String?, callback: IJsApiModule.IJSCallback?)

    fun showNobleRightButtonMore()

    fun showPKRank(s: String?)

    /**
     * partnerWeb is passed through together with the url; what it changes is up to the
     * implementing screen.
     */
    fun showPopupWebViewWindow(url: String?, partnerWeb: Boolean)
}
