/*
 * Reads the active network from ConnectivityManager to tell whether the device is online, and
 * sorts the link into one of the NETWORK_ codes. A null context, or one that gives no
 * ConnectivityManager, counts as offline or NETWORK_NONE. The INSTANCE and instance accessors and
 * the alias methods all lead to these same two checks.
 */
package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Whether the device is online, and over which kind of network.
 */
object NetworkUtil {

    const val NETWORK_NONE = 0
    const val NETWORK_WIFI = 1
    const val NETWORK_2G = 2
    const val NETWORK_3G = 3
    const val NETWORK_4G = 4
    const val NETWORK_OTHER = 5

    val INSTANCE: NetworkUtil get() = this
    val instance: NetworkUtil get() = this

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic fun isAvailable(context: Context?) = isNetworkAvailable(context)

    @JvmStatic fun isNetworkConnected(context: Context?) = isNetworkAvailable(context)

    /** One of the NETWORK_ codes. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NETWORK_NONE
        val info = manager.activeNetworkInfo
        // A missing or disconnected active network gives NETWORK_NONE, even with a valid context.
        if (info == null || !info.isConnected) return NETWORK_NONE
        if (info.type == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI
        // Any connected type that is neither Wi-Fi nor mobile, such as ethernet, is reported as
        // NETWORK_OTHER.
        if (info.type != ConnectivityManager.TYPE_MOBILE) return NETWORK_OTHER
        // The mobile subtype picks the generation. The listed 2G radios give NETWORK_2G. LTE and
        // NR both give NETWORK_4G. Unknown gives NETWORK_OTHER. Any subtype not listed falls to
        // NETWORK_3G.
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NETWORK_2G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR -> NETWORK_4G
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> NETWORK_OTHER
            else -> NETWORK_3G
        }
    }
}
