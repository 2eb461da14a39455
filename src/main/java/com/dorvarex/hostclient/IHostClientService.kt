/*
 * Declares host-app actions that other modules reach through AxisService: leaving a live room,
 * opening the anchor or user home, switching tabs and bringing the home activity to the
 * foreground. toUserHome defaults to a null intent and an empty tab tag.
 */
package com.dorvarex.hostclient

import android.app.Activity
import android.content.Context
import android.content.Intent

interface IHostClientService {
    fun exitLiveRoom(isMatchMode: Boolean)
    fun startGoogleDeeplink()
    fun toAnchorHome(context: Context, intent: Intent?, clearTop: Boolean)
    fun toUserHome(context: Context, intent:Intent? = null, tabTag:String = "")
    fun isHomeFirstTabFlow():Boolean
    fun onlineUserCls():Class<*>
    fun moveHomeActivityToForeground(activity: Activity, isFromLiveRoom:Boolean)
    fun switchTab(currTabTag:String)
}
