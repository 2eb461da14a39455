/*
 * Turns a permission result into a single continuation: whether the permissions are granted or
 * denied, it stores the SIM country code through ServiceChannel2 and then runs block, so the
 * caller goes on either way.
 */
package com.dorvarex.callme.splash

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.ServiceChannel2
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.ysbing.ypermission.PermissionManager

class PermissionResultCallback(private val block: () -> Unit) : PermissionManager.PermissionsListener() {
    override fun onPermissionGranted() {
        Logger2.debug(SplashActivity.TAG, "onPermissionGranted")
        ServiceChannel2.setSimCountryCode(IpCountryCodeUtil.getSimCountryCode())
        block()
    }

    override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
        super.onPermissionDenied(noPermissionsList)
        Logger2.debug(SplashActivity.TAG, "onPermissionDenied")
        ServiceChannel2.setSimCountryCode(IpCountryCodeUtil.getSimCountryCode())
        block()
    }
}
