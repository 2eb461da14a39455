// Stand-in for the YPermission library's permission checks (com.ysbing.ypermission, not served):
// whether permissions are granted to the app.
package com.ysbing.ypermission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun getDeniedPermissions(context: Context, permissions: Array<String>): List<String> =
        permissions.filterNot { isGranted(context, it) }
}
