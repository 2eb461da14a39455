/*
 * copy does nothing when there is no ClipboardManager; otherwise it replaces the clip with plain
 * text and no label.
 */
package com.dorvarex.callme.framework.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts text on the system clipboard.
 */
object ClipboardUtil {

    @JvmStatic
    fun copy(context: Context, text: String?) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
