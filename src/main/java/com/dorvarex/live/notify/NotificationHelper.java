/*
 * Puts a service into the foreground on Android O and later. It builds a tap intent to one of two
 * home activities carrying the payload, creates a low-importance notification channel, and posts
 * the notification with the caller's id through startForeground. The large icon is the small-icon
 * drawable turned into a bitmap by drawableToBitmap.
 */
package com.dorvarex.live.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.dorvarex.live.R;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationHelper {
    /**
     * Must run soon after startForegroundService, as KeepAliveService does from onStartCommand.
     * Below O the body only builds the intent and bitmap and never calls startForeground.
     */
    public static void startNotificationForService(Service application, byte[] bytes, long currentTime, int id) {
        Logger2.log("KeepAliveService", "startNotificationForService");
        Intent intent = new Intent();
        ComponentName componentName;
        String className = AppConfig2.INSTANCE.isSyncEnabled() ?
                "com.dorvarex.hostclient.home.UserHomeActivity" : "com.dorvarex.hostclient.home.AnchorHomeActivity";
        componentName = new ComponentName("com.dorvarex.callme", className);
        intent.setComponent(componentName);
        // The from extra marks taps that came from this notification; info may be null and is then
        // stored as a null extra.
        intent.putExtra("from", "foregroundNotification");
        intent.putExtra("info", bytes);
        intent.putExtra("currentTime", currentTime);

        PendingIntent pendingIntent = PendingIntent.getActivity(application.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Drawable drawable = getIconDrawable(application);
        Bitmap bitmap = drawableToBitmap(drawable);
        Logger2.log("KeepAliveService", "startForeground 11 ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "foreground_channel_id_1";
            // IMPORTANCE_LOW posts without sound, and lights, vibration and the badge are switched
            // off as well.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    application.getString(R.string.notification_title),
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription(application.getString(R.string.notification_content));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            Logger2.log("KeepAliveService", "startForeground 22 ");
            // With a null manager the channel is not created, but the notification is still built
            // against channelId.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            Notification notification = new Notification.Builder(application.getApplicationContext(), channelId)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(application.getString(R.string.notification_title))
                    .setContentText(application.getString(R.string.notification_content))
                    .setSmallIcon(R.drawable.notifition_ic)
                    .setLargeIcon(bitmap)
                    .build();//一定要调用Build
            application.startForeground(id, notification);
            Logger2.log("KeepAliveService", "startForeground");
        }
    }

    private static Drawable getIconDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.notifition_ic, context.getTheme());
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int i = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size report -1, and createBitmap rejects sides below 1, so
        // each side is clamped to at least 1 pixel; such a drawable becomes a 1x1 bitmap.
        if (i <= 0) i = 1;
        int j = drawable.getIntrinsicHeight();
        if (j <= 0) j = 1;
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable's default bounds are empty and it
        // would paint nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
