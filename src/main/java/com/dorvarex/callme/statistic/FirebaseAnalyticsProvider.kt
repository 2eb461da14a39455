/*
 * Exposes the app-wide FirebaseAnalytics instance as a no-argument function object, and each
 * invocation fetches it for the application context.
 */
package com.dorvarex.callme.statistic

import com.dorvarex.callme.framework.util.AppConfig2
import com.google.firebase.analytics.FirebaseAnalytics

internal object FirebaseAnalyticsProvider : () -> FirebaseAnalytics {
    override fun invoke(): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(AppConfig2.appContext)
    }
}
