/*
 * Computed on every read: true only on API 17 or later, when the manifest declares RTL support and
 * the current default locale lays text out right to left.
 */
package com.dorvarex.callme.framework.util

import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.util.Locale

val isRtlLayout: Boolean
    get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        false
    } else {
        val applicationInfo = AppConfig2.appContext.applicationInfo
        val hasRTLSupport =
            applicationInfo.flags and ApplicationInfo.FLAG_SUPPORTS_RTL == ApplicationInfo.FLAG_SUPPORTS_RTL
        val isRTLLocale = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        hasRTLSupport && isRTLLocale
    }
