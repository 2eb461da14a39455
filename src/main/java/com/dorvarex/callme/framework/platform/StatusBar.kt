/*
 * Activity extensions that set status and navigation bar colour, icon contrast and full-screen
 * flags. The systemUiVisibility setters assign a whole new value, so each call drops flags set
 * elsewhere, and the order of calls decides the result.
 */
package com.dorvarex.callme.framework.platform

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

fun Activity.setTransparentStatus(statusBar: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (statusBar) {
            // Content is laid out under the status bar, and the light-status-bar flag asks for
            // dark icons.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            //5.0以上系统状态栏透明
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Drops the full-screen layout flag, so content no longer extends under the status
            // bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}

fun Activity.transparentStatusBar() = setTransparentStatus(true)

fun Activity.setTranslucentNavigation() {
    //半透明导航栏
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

    //5.0以上系统导航栏透明
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.navigationBarColor = Color.TRANSPARENT
    }
}

/**
 * 全屏或退出全屏
 *
 * @param enable 是否全屏
 */
fun Activity.setFullScreenOrNot(enable: Boolean) {
    if (enable) {
        val lp = window.attributes
        // Attributes are changed by read-modify-write and reassigned so the window applies them;
        // clearing uses and with the inverted flag, leaving other flags intact.
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.attributes = lp
    } else {
        val attr = window.attributes
        attr.flags = attr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        window.attributes = attr
    }
}

fun Activity.setStatusBarTextWhite() {
    window?.decorView?.run {
        // change the text to white color
        systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
    window.statusBarColor = Color.TRANSPARENT
    // disable the translucent
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
}

fun Activity.setStatusBarTextBlack(deColor: Int = Color.WHITE) {
    // The light-status-bar flag needs API 23, so older devices only get a translucent status bar.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // add the translucent
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    } else {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = deColor
        // disable the translucent
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

fun Activity.isActivityExist(): Boolean {
    return !isFinishing && !isDestroyed
}
