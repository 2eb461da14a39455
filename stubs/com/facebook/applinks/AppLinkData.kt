// Stands in for the Facebook SDK's app links (com.facebook.applinks), whose SDK can't start here
// (it needs the pre-AndroidX support library) and whose deferred-link server, behind an ad install,
// can't be had: a deferred fetch answers that there is no link; a link the app is opened with is
// read from the intent's al_applink_data, where App Links put it.
package com.facebook.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri

class AppLinkData private constructor(val targetUri: Uri?) {

    interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, completionHandler: CompletionHandler) {
            completionHandler.onDeferredAppLinkDataFetched(null)
        }

        @JvmStatic
        fun createFromAlApplinkData(intent: Intent?): AppLinkData? {
            val data = intent?.getBundleExtra("al_applink_data") ?: return null
            return AppLinkData(data.getString("target_url")?.let { Uri.parse(it) })
        }
    }
}
