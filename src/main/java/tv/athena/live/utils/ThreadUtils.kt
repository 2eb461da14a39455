/*
 * Tells whether the calling thread is the main thread by comparing loopers.
 */
package tv.athena.live.utils

import android.os.Looper

object ThreadUtils {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
