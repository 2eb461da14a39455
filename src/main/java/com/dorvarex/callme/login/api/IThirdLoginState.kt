package com.dorvarex.callme.login.api

/**
 * The choices of the leave-phone-login dialog: return to the main login screen or log in with a
 * third party (type 2 Facebook, 3 Google), with the dialog's texts and bottom style.
 */
interface IThirdLoginState {
    fun onReturnClick()

    fun clickItem(type: Int)

    fun getTitleDialog(): String

    fun getContentDialog(): String

    fun getBottomStyle(): Int
}
