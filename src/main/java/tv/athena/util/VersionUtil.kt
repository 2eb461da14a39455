/*
 * Reads versionName and versionCode of this app's own package from PackageManager. A failed
 * package lookup yields "" or 0 instead of an exception.
 */
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The version of the installed app.
 */
object VersionUtil {

    @JvmStatic
    fun getVersionName(context: Context): String = try {
        // A manifest without versionName also gives "".
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
