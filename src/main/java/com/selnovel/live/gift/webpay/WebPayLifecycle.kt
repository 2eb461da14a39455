/*
 * Tracks the live instance of the activity class that the web view service reports as
 * JS-supported, so callers can close it. register installs a single set of application lifecycle
 * callbacks. On resume, a matching activity is stored weakly, and finishActivity finishes it and
 * forgets it. When the tracked instance is destroyed, the callbacks unregister themselves, so
 * register must run again before the next instance is tracked.
 */
package com.selnovel.live.gift.webpay

import android.app.Activity
import android.app.Application
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.PlatformActivityCallbacks
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.webview.api.IWebViewService
import tv.athena.core.axis.AxisHub
import java.lang.ref.WeakReference

object WebPayLifecycle {

    /**
     * This is non-null only while callbacks are registered, and the null check in register relies
     * on that to avoid adding a second set.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    /**
     * The reference is weak so that a tracked activity is not kept alive after the system destroys
     * it.
     */
    private var activityRef: WeakReference<Activity?>? = null

    fun register() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = WebPayActLifecycle()
            (AppConfig2.getAppContext() as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }


    fun finishActivity() {
        if (activityRef != null) {
            val avitasy = activityRef!!.get()
            avitasy?.finish()
        }
        // Because the reference is cleared right away, the later onActivityDestroyed sees null and
        // unregisters the callbacks.
        activityRef?.clear()
    }


    /**
     * This is called from inside the destroy callback. Resetting the field to null lets register
     * install a fresh set later.
     */
    private fun unregisterCallbacks() {
        (AppConfig2.getAppContext() as Application).unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        lifecycleCallbacks = null
    }


    // Keeps a weak reference to the JS-supported web activity while it is alive
    private class WebPayActLifecycle : PlatformActivityCallbacks() {

        override fun onActivityResumed(activity: Activity?) {
            super.onActivityResumed(activity)
            Logger2.info("ThirdWebPayActLifecycle", "onActivityResumed activity = ${activity?.componentName?.className}")
            // A resumed instance of the matching class replaces whatever was tracked before.
            if (activity?.javaClass == AxisHub.serviceHolder.getService(IWebViewService::class.java)?.getJSSupportedActivity()) {
                activityRef?.clear()
                activityRef = WeakReference(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity?) {
            Logger2.info("ThirdWebPayActLifecycle", "onActivityDestroyed activity = ${activity?.componentName?.className}")
            // Destroying the tracked instance, or any instance while none is tracked, ends
            // tracking. Later activities are ignored until register runs again.
            if (activity?.javaClass == AxisHub.serviceHolder.getService(IWebViewService::class.java)?.getJSSupportedActivity() && activityRef?.get().let { it == null || it === activity }) {
                unregisterCallbacks()
                activityRef?.clear()
                activityRef = null
            }
        }

    }

}
