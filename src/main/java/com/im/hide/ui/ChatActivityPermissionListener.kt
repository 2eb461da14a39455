/*
 * Permission listener whose grant callback has an empty body, so a grant starts no action here.
 */
package com.im.hide.ui

import com.ysbing.ypermission.PermissionManager

class ChatActivityPermissionListener : PermissionManager.PermissionsListener() {
    override fun onPermissionGranted(){}
}
