/*
 * Tells whether a package is installed by asking the PackageManager for its info. A null context,
 * or a lookup that throws NameNotFoundException, gives false.
 */
package com.yy.mobile.framework.revenue.wxpay

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether an app is installed on the device.
 */
object PackageInstallUtil {

    @JvmStatic
    fun isInstalled(context: Context?, packageName: String): Boolean {
        context ?: return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
