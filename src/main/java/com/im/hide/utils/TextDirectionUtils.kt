package com.im.hide.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import java.util.Locale

/**
 * Lays a text view out in the direction of the app's language, right to left for Arabic, Urdu and
 * the like, then tells the caller the view and whether it is right to left.
 */
object TextDirectionUtils {

    fun applyTo(textView: TextView, then: (TextView, Boolean) -> Unit) {
        val rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        textView.textDirection = if (rtl) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        then(textView, rtl)
    }
}
