/*
 * Contract for a floating bar: visibility control, lifecycle hooks and a close-button callback.
 */
package com.dorvarex.datinglive.home.live

interface IMatchFoldFloatingBar {
    fun show()
    fun isShowing(): Boolean
    fun hide()
    fun onResume()
    fun onPause()
    fun destroy()
    var closedBtnClickedCallback: (() -> Unit)?
}
