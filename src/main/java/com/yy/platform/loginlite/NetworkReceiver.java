/*
 * Keeps a cached flag for whether the device has a connected active network. start() reads the
 * flag once, and onReceive reads it again on each broadcast delivered to it. onReceive logs
 * through AuthCore only when the value flips. isConnected returns the last value read without
 * asking the system again, so the flag changes only when start() or a delivered broadcast runs
 * update().
 */
package com.yy.platform.loginlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the connectivity of the device for the login core.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private final Context context;
    /**
     * Volatile, so a read on any thread sees the latest value written by update().
     */
    private volatile boolean connected;

    public NetworkReceiver(Context context) {
        // The application context is kept when there is one, so this receiver does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void start() {
        update();
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean was = connected;
        update();
        if (was != connected) {
            AuthCore.AuthLog.info(AuthCore.authTag, "network " + (connected ? "connected" : "lost"));
        }
    }

    private void update() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service and a missing active network both count as disconnected.
        connected = info != null && info.isConnected();
    }
}
