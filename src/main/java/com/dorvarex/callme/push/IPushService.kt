package com.dorvarex.callme.push

import android.content.Context

/**
 * Push: token and account binding with the push service, and the app's own notifications.
 */
interface IPushService {
    fun init(context: Context)
    fun bindAccount(uid: Long)
    fun unbindAccount(uid: Long)
    fun sendNotification(pushId: Long, payload: String?)
    fun setNotificationBlack(pushId: Long)
    fun reportNotificationClick(context: Context, pushId: Long)
}
