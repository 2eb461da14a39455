package com.dorvarex.callme.login.snackbar

import android.content.Context
import android.view.View

/**
 * Shows the login screen's snackbars under the given anchor view.
 */
class LoginSnackBarManager(private val context: Context, private val anchor: View)
