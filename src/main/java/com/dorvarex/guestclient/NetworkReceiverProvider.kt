/*
 * Holds a single network-change broadcast receiver. On each broadcast, it refreshes the app config
 * and posts a LoginStateMessage carrying the current connectivity.
 */
package com.dorvarex.guestclient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvarex.callme.login.network.LoginStateMessage
import tv.athena.config.manager.AppConfig
import tv.athena.util.NetworkUtil

object NetworkReceiverProvider {
    /**
     * The lazy delegate builds the receiver on first access, synchronized by default, and returns
     * that same instance afterwards.
     */
    private val mNetWorkBroadcastReceiver by lazy { createNetworkReceiver() }

    private fun createNetworkReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            /**
             * AppConfig.fetchConfig() runs first. Then every network broadcast posts a LoginStateMessage
             * built from NetworkUtil.isNetworkAvailable(context).
             */
            override fun onReceive(context: Context, intent: Intent) {
                AppConfig.fetchConfig()
                // 广播网络状态消息
                tv.athena.core.sly.Sly.postMessage(LoginStateMessage(NetworkUtil.isNetworkAvailable(context)))
            }
        }
    }
}
