/*
 * Pairs a popup window with its row strings; assign both before use.
 */
package com.dorvarex.callme.commonresource.widget

import android.widget.PopupWindow

class ListPopup {
    companion object ListPopupCompanion {

    }

    lateinit var data: Array<String>
    lateinit var popup : PopupWindow
}
