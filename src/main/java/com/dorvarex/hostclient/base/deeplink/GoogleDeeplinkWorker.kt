package com.dorvarex.hostclient.base.deeplink

import android.app.Activity
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.AxisHub
import tv.athena.http.api.IHttpService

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

    /**
     * Asks the attribution server which link of the app's scheme this install came from, keeps it
     * and hands it to a home that is waiting for it.
     */
    fun start() {
        val http = AxisHub.getService(IHttpService::class.java) ?: return
        val context = AppConfig2.appContext
        val body = JsonObject().apply {
            addProperty("packageName", context.packageName)
            addProperty("deviceId", DeviceProxy.getHdid(context))
        }
        // The request is made on the IO thread, where a failure reaches the error handler.
        Observable.defer { http.create(API::class.java).getDeeplink("application/json", body.toString()) }
            .subscribeOn(Schedulers.io())
            .map { JsonParser.parseString(it).asJsonObject.get("deeplink")?.asString ?: "" }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ link ->
                if (link.startsWith("${AppConfig2.scheme}://")) {
                    deeplink = link
                    listener?.performGoogleDeepLink()
                }
                listener = null
            }, { listener = null; Logger2.info("GoogleDeeplinkWorker", "no deep link: ${it.message}") })
    }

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
