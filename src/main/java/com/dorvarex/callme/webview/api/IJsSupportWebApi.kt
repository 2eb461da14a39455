package com.dorvarex.callme.webview.api

import android.app.Activity

/**
 * The screen that hosts a JS-enabled web page.
 */
interface IJsSupportWebApi {
    fun getActivity(): Activity
}
