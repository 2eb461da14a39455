package com.dorvarex.hostclient.base.deeplink

import android.net.Uri

/** Receives the app's deep links once a home is there to handle them. */
interface IFbDeepLinkListener {
    fun handleFbDeepLink(uri: Uri, extendParam: HashMap<String, Any>?)
}
