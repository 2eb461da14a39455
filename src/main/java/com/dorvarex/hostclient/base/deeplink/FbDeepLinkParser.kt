package com.dorvarex.hostclient.base.deeplink

import android.app.Activity
import android.net.Uri
import com.dorvarex.callme.commonresource.event.DeepLinkTabEvent
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.hostclient.home.UserHomeActivity
import com.im.api.IIMUI
import tv.athena.core.axis.AxisHub

/**
 * Deep links of the app's own scheme (`<scheme>://...?action=...`): handed to the home that
 * listens, or kept until one does and the pending link is flushed.
 */
object FbDeepLinkParser {
    private var listener: IFbDeepLinkListener? = null
    private var pending: Uri? = null

    fun isDeepLinkScheme(uri: Uri?): Boolean = uri != null && uri.scheme == AppConfig2.scheme

    fun setListener(listener: IFbDeepLinkListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    fun handleUri(activity: Activity, uri: Uri?) {
        if (!isDeepLinkScheme(uri)) return
        val current = listener
        if (current == null) pending = uri else current.handleFbDeepLink(uri!!, null)
    }

    fun handleUriString(activity: Activity, uri: String?) {
        if (uri.isNullOrEmpty()) return
        handleUri(activity, Uri.parse(uri))
    }

    fun flushPending() {
        val uri = pending ?: return
        val current = listener ?: return
        pending = null
        current.handleFbDeepLink(uri, null)
    }

    /** Opens the user home on the tab the link names (`tab`). */
    fun handleDeepLinkTab(uri: Uri?) {
        val tab = uri?.getQueryParameter("tab") ?: return
        UserHomeActivity.startHome(AppConfig2.appContext, null, tab)
        // The anchor list shows the anchors of the tag the link names (`anchorTag`).
        uri.getQueryParameter("anchorTag")?.let { RxBus.getDefault().post(DeepLinkTabEvent(it)) }
    }

    fun handleChatLink(activity: Activity, uri: Uri, extendParam: HashMap<String, Any>?) {
        val uid = uri.getQueryParameter("uid")?.toLongOrNull() ?: return
        AxisHub.getService(IIMUI::class.java)?.startChatActivity(activity, uid)
    }

    fun handlePersonalLink(activity: Activity, uri: Uri, extendParam: HashMap<String, Any>?) {
        val uid = uri.getQueryParameter("uid")?.toLongOrNull() ?: return
        AxisHub.getService(IPersonalPageService::class.java)?.toPersonalPage(activity, uid)
    }
}
