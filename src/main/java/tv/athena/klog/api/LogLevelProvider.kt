package tv.athena.klog.api

import android.util.Log
import tv.athena.util.AppContext

/**
 * The log level of this build: everything in a debuggable build, from INFO on otherwise.
 */
object LogLevelProvider {

    @JvmStatic fun level(): Int = if (AppContext.isDebug) Log.VERBOSE else Log.INFO
}
