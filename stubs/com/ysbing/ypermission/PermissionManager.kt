// Stand-in for the YPermission library (com.ysbing.ypermission, not served): asks Android for the
// permissions through a headless fragment and reports the answer to the listener.
package com.ysbing.ypermission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object PermissionManager {

    private const val TAG = "ypermission.request"

    @JvmStatic
    fun requestPermission(activity: FragmentActivity, permissions: Array<String>, listener: PermissionsListener) {
        request(activity, activity.supportFragmentManager, permissions, listener)
    }

    @JvmStatic
    fun requestPermission(fragment: Fragment, permissions: Array<String>, listener: PermissionsListener) {
        request(fragment.requireContext(), fragment.childFragmentManager, permissions, listener)
    }

    private fun request(context: Context, manager: FragmentManager, permissions: Array<String>, listener: PermissionsListener) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted()
            return
        }
        manager.beginTransaction().add(RequestFragment(missing.toTypedArray(), listener), TAG).commitNowAllowingStateLoss()
    }

    /** A permission that was refused; [shouldRationale] is false once the user chose "don't ask again". */
    class NoPermission(val permission: String, val shouldRationale: Boolean)

    abstract class PermissionsListener {
        abstract fun onPermissionGranted()

        open fun onPermissionDenied(noPermissionsList: List<NoPermission>) {}
    }

    class RequestFragment() : Fragment() {
        private var permissions: Array<String> = emptyArray()
        private var listener: PermissionsListener? = null

        constructor(permissions: Array<String>, listener: PermissionsListener) : this() {
            this.permissions = permissions
            this.listener = listener
        }

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            if (listener == null) {
                // Recreated by the system without its listener: nobody waits for an answer.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(permissions, 1)
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val denied = permissions.indices.filter { it >= grantResults.size || grantResults[it] != PackageManager.PERMISSION_GRANTED }
                    .map { NoPermission(permissions[it], shouldShowRequestPermissionRationale(permissions[it])) }
            val callback = listener
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (denied.isEmpty()) callback?.onPermissionGranted() else callback?.onPermissionDenied(denied)
        }
    }
}
