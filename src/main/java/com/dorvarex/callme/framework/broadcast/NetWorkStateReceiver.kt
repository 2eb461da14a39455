package com.dorvarex.callme.framework.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvarex.callme.framework.bean.NetWorkState
import com.dorvarex.callme.framework.rxbus.RxBus
import tv.athena.util.NetworkUtil

/** Posts a NetWorkState on RxBus at each connectivity change it is registered for. */
class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        RxBus.getDefault().post(NetWorkState(NetworkUtil.isNetworkAvailable(context)))
    }
}
