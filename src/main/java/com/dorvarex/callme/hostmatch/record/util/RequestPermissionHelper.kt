/*
 * Shows a non-cancelable dialog that sends the user to this app's system details settings page to
 * grant a permission by hand. If the user cancels instead, it reports noPermission to the
 * registered callback and marks the helper as exited. ActivityHost wraps the Activity passed in
 * and supplies both the dialog's Context and the startActivityForResult call for the settings
 * screen.
 */
package com.dorvarex.callme.hostmatch.record.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dorvarex.callme.hostmatch.R
import tv.athena.klog.api.LogWrapper
import tv.athena.util.AppContext

/**
 * 请求权限，如果被拒绝引导用户到设置哪里去开启权限
 */
class RequestPermissionHelper(
        activity:Activity
) {
    private val host = ActivityHost(activity)

    private var state = STEP_REQUEST
    private val permissions = arrayListOf<String>()
    private var permissionCallback: PermissionCallback? = null

    fun showManualSettingsDialog() {
        val context = host.getContext()
        context.let {
            val alertDialog = AlertDialog.Builder(host.getContext()).setMessage(
                    context.resources.getString(R.string.go_permission_setting)
            ).setCancelable(false).setPositiveButton(context.resources.getString(R.string.confirm)) { _, _ ->
                val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The "package" scheme with this app's package name makes the settings intent open
                // this app's own details page.
                i.data = Uri.fromParts("package", context.packageName, null)
                // Request code 1203 has the same value as REQUEST_PERMISSION_SETTING, so the
                // result can be matched against that constant.
                host.startActivityForResult(i, 1203)
            }.setNegativeButton(context.resources.getString(R.string.cancel)) { _, _ ->
                LogWrapper.info(TAG, "showManualSettingsDialog Cancel!")
                permissionCallback?.noPermission()
                // The callback is cleared right after it is notified, so a later cancel reaches no
                // callback.
                permissionCallback = null
                state = STEP_EXIT
            }
            alertDialog.create().show()
        }
    }


    class ActivityHost {

        private var activity: Activity? = null

        private var fragment: Fragment? = null

        constructor(activity: Activity) {
            this.activity = activity
        }

        /**
         * Returns the Activity given at construction; the fragment and AppContext branches are
         * reached only when activity is null.
         */
        fun getContext(): Context = activity ?: fragment!!.activity ?: AppContext.getContext()


        fun startActivityForResult(intent: Intent, requestCode: Int) {
            if (activity != null) {
                activity!!.startActivityForResult(intent, requestCode)
            } else {
                fragment!!.startActivityForResult(intent, requestCode)
            }
        }
    }

    interface PermissionCallback {
        fun noPermission()
        fun hasPermission()
    }

    companion object {
        /** ********** Steps */
        const val STEP_REQUEST = 1
        const val STEP_EXIT = 4

        const val REQUEST_PERMISSION_SETTING = 1203

        const val TAG = "RequestPermissionHelper"

        annotation class Step
    }

}
