package com.dorvarex.callme.framework.widget.flycotablayout.utils

import android.view.View
import com.dorvarex.callme.framework.widget.flycotablayout.widget.MsgView

/**
 * Shows an unread count on a badge: hidden at 0 or less, "99+" above 99.
 */
object UnreadMsgUtils {

    @JvmStatic
    fun show(msgView: MsgView?, num: Int) {
        msgView ?: return
        if (num <= 0) {
            msgView.visibility = View.GONE
            return
        }
        msgView.visibility = View.VISIBLE
        msgView.text = if (num > 99) "99+" else num.toString()
    }
}
