package com.dorvarex.callme.login.dialog

import androidx.fragment.app.DialogFragment

/**
 * The login screen's tip dialog.
 */
class LoginTipDialog : DialogFragment()
