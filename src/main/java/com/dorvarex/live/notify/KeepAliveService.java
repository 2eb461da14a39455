/*
 * Keeps the app running as a started service that shows an ongoing notification and, while the app
 * is not in front, loops a notification sound. start chooses startForegroundService or
 * startService by SDK level and packs the byte payload and timestamp into the intent.
 * onStartCommand registers the stop receiver, may start the sound, then puts the service in the
 * foreground with a notification whose tap opens one of two home activities carrying the same
 * payload. Below Android O that notification is built here and InnerService posts a matching one;
 * from O on NotificationHelper builds it. StopPlayReceiver ends playback at once or after a delay,
 * and onDestroy releases the player and the receiver.
 */
package com.dorvarex.live.notify;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.util.AppConfig2;
import com.dorvarex.live.R;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class KeepAliveService extends Service {
    private MediaPlayer mediaPlayer;
    /**
     * Created and registered on the first start command only and kept until onDestroy, so repeated
     * start commands never register it twice.
     */
    private StopPlayReceiver stopPlayReceiver;

    /**
     * On Android O and later nothing happens unless bot is true; below O bot is ignored. bytes is
     * added only when non-null, and currentTime is passed through unchanged for the notification's
     * tap intent.
     */
    public static void start(Context context, byte[] bytes,long currentTime, boolean bot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!bot) {
                return;
            }
            Intent intent = new Intent(context, KeepAliveService.class);
            intent.putExtra("currentTime", currentTime);
            if (null != bytes) {
                intent.putExtra("info", bytes);
            }
            try {
                // startForegroundService requires the service to call startForeground soon after;
                // onStartCommand does this through NotificationHelper. If the call throws, the
                // intent goes to startService instead and the error is logged, as is a refused
                // startService.
                context.startForegroundService(intent);
            } catch (Exception e) {
                try {
                    context.startService(intent);
                } catch (Exception e2) {
                    Logger2.log("KeepAliveService", String.format("  startService Failed msg = %s", e2.getMessage()));
                }
                Logger2.log("KeepAliveService", String.format("  startForegroundService Failed msg = %s", e.getMessage()));
                e.printStackTrace();
            }
        } else {
            Logger2.log("KeepAliveService", "  startService");
            Intent intent = new Intent(context, KeepAliveService.class);
            if (null != bytes) {
                intent.putExtra("info", bytes);
            }
            intent.putExtra("currentTime", currentTime);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("KeepAliveService", "onStartCommand");
        try {
            // Both stop actions are registered before playback can begin, so either broadcast
            // reaches stopPlayer. The first start command registers the receiver; onDestroy
            // unregisters it.
            IntentFilter intentFilter = new IntentFilter(StopPlayMediaAction);
            intentFilter.addAction(DelayStopPlayMediaAction);
            if (stopPlayReceiver == null) {
                stopPlayReceiver = new StopPlayReceiver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(stopPlayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(stopPlayReceiver, intentFilter);
                }
            }

            // Playback starts only while isAppInForeground reports false; playSound leaves a
            // player that is already playing alone, so repeated start commands do not restart the
            // sound.
            if (!isAppInForeground(getApplicationContext())) {
                playSound();
            }
            // Every intent without the stopForeground action leads to the foreground notification,
            // including the null intent the system delivers when it restarts a sticky service;
            // that case yields a null payload and currentTime 0. The sound check above runs first,
            // so a stopForeground intent can still start playback while the app is in the
            // background.
            if (intent == null || intent.getAction() == null || !intent.getAction().equals("stopForeground")) {
                byte[] bytes = null;
                long currentTime = 0;
                if (intent != null) {
                    Logger2.log("KeepAliveService", "intent is not null");
                    bytes = intent.getByteArrayExtra("info");
                    currentTime = intent.getLongExtra("currentTime", 0);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Id 1001 matches the id used below O and by InnerService, so each start
                    // command replaces the one notification instead of adding another.
                    NotificationHelper.startNotificationForService(this, bytes, currentTime, 1001);
                } else {
                    Intent innerIntent = new Intent();
                    ComponentName componentName;
                    // isSyncEnabled picks which of two home activities the tap opens; the
                    // component is named explicitly by package and class.
                    String className = AppConfig2.INSTANCE.isSyncEnabled() ?
                            "com.dorvarex.hostclient.home.UserHomeActivity" : "com.dorvarex.hostclient.home.AnchorHomeActivity";
                    componentName = new ComponentName("com.dorvarex.callme", className);
                    innerIntent.setComponent(componentName);
                    innerIntent.putExtra("info", bytes);
                    innerIntent.putExtra("currentTime", currentTime);

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per target
                    // activity and overwrites its extras, so a tap delivers the payload from the
                    // latest start command.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, innerIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Notification notification = new Notification.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.notifition_ic)
                            .setContentTitle(getString(R.string.notification_title))
                            .setContentText(getString(R.string.notification_content))
                            .setContentIntent(pendingIntent).build();
                    startForeground(1001, notification);

                    // Started after this service is already in the foreground; InnerService posts
                    // its own notification under the same id with the same tap intent.
                    Intent intent2 = new Intent(this, KeepAliveService.InnerService.class);
                    intent2.putExtra("info", bytes);
                    intent2.putExtra("currentTime", currentTime);
                    startService(intent2);
                }
            } else {
                // Passing false leaves the notification on screen while the service leaves the
                // foreground state; the service keeps running.
                stopForeground(false);
            }
        } catch (Exception e) {
            Logger2.log("KeepAliveService", "", new Object[]{e});
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    private void playSound() {
        Logger2.log("KeepAliveService", "startPlaySound");
        // The player is created once and reused. stopPlayer releases and nulls it, so the next
        // playSound builds a fresh one.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.notify_sound);
        }
        mediaPlayer.setLooping(true);
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * stop then release frees the native player; nulling the field lets playSound build a new one
     * and makes a second stopPlayer call do nothing.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayer();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which the null check avoids when no start command ever ran.
        if (stopPlayReceiver != null) {
            unregisterReceiver(stopPlayReceiver);
        }
    }

    /**
     * Repeats the pre-O notification path of onStartCommand without the sound or receiver: it
     * reads the same two extras, builds the same tap intent and enters the foreground under id
     * 1001.
     */
    public final static class InnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                byte[] bytes = null;
                long currentTime = 0;
                if (intent != null) {
                    bytes = intent.getByteArrayExtra("info");
                    currentTime = intent.getLongExtra("currentTime", 0);
                }

                Intent innerIntent = new Intent();
                ComponentName componentName;
                String className = AppConfig2.INSTANCE.isSyncEnabled() ?
                        "com.dorvarex.hostclient.home.UserHomeActivity" : "com.dorvarex.hostclient.home.AnchorHomeActivity";
                componentName = new ComponentName("com.dorvarex.callme", className);
                innerIntent.setComponent(componentName);
                innerIntent.putExtra("info", bytes);
                innerIntent.putExtra("currentTime", currentTime);

                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, innerIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.notifition_ic)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(getString(R.string.notification_title))
                        .setContentText(getString(R.string.notification_content))
                        .build();
                startForeground(1001, notification);
            } catch (Exception e) {
                Logger2.log("KeepAliveService", "", new Object[]{e});
            }
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Actions handled by StopPlayReceiver; with RECEIVER_NOT_EXPORTED on Android 13 and later only
     * broadcasts from this app reach it.
     */
    public static final String StopPlayMediaAction = "STOP_PLAY_MEDIA";
    public static final String DelayStopPlayMediaAction = "DELAY_STOP_PLAY_MEDIA";

    class StopPlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(StopPlayMediaAction)) {
                Logger2.log("KeepAliveService", "STOP_PLAY_MEDIA");
                stopPlayer();
            } else if (intent != null && intent.getAction().equals(DelayStopPlayMediaAction)) {
                Logger2.log("KeepAliveService", "DELAY_STOP_PLAY_MEDIA");
                // Runs stopPlayer on the main thread 45 seconds later. The returned Disposable is
                // not kept, so the delayed stop cannot be called off and ends whichever player is
                // held when it fires.
                AndroidSchedulers
                        .mainThread()
                        .scheduleDirect(() -> stopMedia(),
                                45, TimeUnit.SECONDS);
            }
        }

        private void stopMedia() {
            stopPlayer();
        }
    }

    /**
     * Decides on the first process whose importance is foreground or visible: true only when that
     * process name equals this package name. A null list, or no process at either level, gives
     * false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            Logger2.log("KeepAliveService", "getForegroundApp:false:lr == null");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo ra : processes) {
            if (ra.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                    ra.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                Logger2.log("KeepAliveService", "processName = " + ra.processName +
                        " current:" + context.getPackageName());
                // Example: if the first visible entry belongs to another package, the result is
                // false even when a later entry matches this package.
                return ra.processName.equals(context.getPackageName());
            }
        }
        Logger2.log("KeepAliveService", "getForegroundApp:false");
        return false;
    }
}
