/*
 * Builds and posts the system notification for a push message. sendNotification parses the message
 * with NavigationIntentParser.parseNotifyInfo for its title, text, icon and push action, and on
 * Android 8 and later it makes sure the high-importance channel exists. It then wraps the app's
 * launch intent, carrying the raw message and pushId, in a PendingIntent. Without an icon URL the
 * notification is posted at once; otherwise Glide loads the icon as a bitmap and the listener
 * posts the notification, with the large icon on success and without it on failure.
 */
package com.dorvarex.callme.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.glide.GlideApp
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.yy.hiidostatis.inner.util.ProcessUtil
import kotlin.jvm.JvmStatic

object PushNotificationHelper {

    private const val TAG = "PushNotificationHelper"
    private const val CHANNEL_ID_PUSH = "guestPandora"

    @JvmStatic
    fun sendNotification(pushId: Long, msg: String?) {
        Logger2.info(TAG, "sendNotification:$msg")
        val context = AppConfig2.appContext
        val info = NavigationIntentParser.parseNotifyInfo(msg)
        info?.data?.let {
            // When parsing fails or yields no data, this check is skipped and the notification is
            // shown whatever the app's state.
            if (it.pushAction == 2 && !ProcessUtil.isBackground(context)) {
                return // 根据PUSH数据，判断前后台弹通知
            }
        }

        val notificationManagerCompat = NotificationManagerCompat.from(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Running this for every message keeps the existing channel; for an id that already
            // exists the system only updates the name and description.
            val fcmChannel = NotificationChannel(CHANNEL_ID_PUSH, "FCM", NotificationManager.IMPORTANCE_HIGH)
            fcmChannel.enableLights(false)
            fcmChannel.enableVibration(false)
            notificationManagerCompat.createNotificationChannel(fcmChannel)
        }

        var title = ""
        var ticker = ""
        info?.apply {
            title = this.title
            ticker = this.desc ?: ""
        }
        // If there is no launch intent, no notification is posted at all, even though the channel
        // has already been created.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.apply {
            putExtra("payload", msg)
            putExtra("pushid", pushId)
        }

        // pushId.toInt() keeps only the low 32 bits, so 4294967297 becomes 1. That value serves as
        // both request code and notification id, so a later push with the same value replaces the
        // visible notification, and FLAG_CANCEL_CURRENT cancels the earlier PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            pushId.toInt(),
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_ID_PUSH)
            .setSmallIcon(R.drawable.ic_push)
            .setContentTitle(title)
            .setContentText(ticker)
            .setContentIntent(pendingIntent)
            .setOnlyAlertOnce(true)
            .setSound(null)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)

        if (TextUtils.isEmpty(info?.icon)) {
            // 使用默认图标
            val notification = builder.build()
            notificationManagerCompat.notify(pushId.toInt(), notification)
        } else {
            GlideApp.with(context).asBitmap().load(info?.icon).dontAnimate().listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    val notification = builder.setLargeIcon(resource).build()
                    notificationManagerCompat.notify(pushId.toInt(), notification)
                    // Returning true tells Glide the listener has handled the result, so no target
                    // is updated and the notification is posted here instead.
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // 使用默认图标
                    val notification = builder.build()
                    notificationManagerCompat.notify(pushId.toInt(), notification)
                    return true
                }
            }).submit()
        }
    }
}
