package com.dorvarex.hostclient.base.deeplink

import android.app.Activity

/**
 * Holds the deep link found for the install (a link of the app's scheme) until the user home
 * performs it.
 */
object GoogleDeeplinkWorker {
    interface GoogleDeepLinkListener {
        fun performGoogleDeepLink()
    }

    private var deeplink: String? = null
    private var listener: GoogleDeepLinkListener? = null

    /** Performs the link at once if there is one, else when it arrives. */
    fun deferOrPerform(activity: Activity, listener: GoogleDeepLinkListener) {
        if (deeplink != null) listener.performGoogleDeepLink() else this.listener = listener
    }

    fun performDeeplink(activity: Activity): Boolean {
        val link = deeplink ?: return false
        FbDeepLinkParser.handleUriString(activity, link)
        return true
    }

    fun clear() {
        deeplink = null
    }
}
