package com.dorvarex.callme.hostmatch.record.util

import android.widget.Toast

/** Wraps a toast for showing; the toast is used as it is. */
object ToastCompat {
    @JvmStatic
    fun wrap(toast: Toast): Toast = toast
}
