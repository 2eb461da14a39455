/*
 * Bridges framework messages from Sly onto RxBus. init subscribes this object, and only after that
 * are its @MessageBinding handlers called. Unicasts from the "svc_callme_cast" service are decoded
 * by funcName into typed events, which are then posted. The H5 pay config is also handed to the
 * bank-pay service. Unknown function names, other services, broadcasts, kick-outs and login
 * successes are forwarded as the raw event.
 */
package com.dorvarex.callme.initialization

import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.dorvarex.callme.commonresource.event.AnchorGainCoinsEvent
import com.dorvarex.callme.commonresource.event.VipServerStateChangeEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.pb.nano.Broadcast
import com.google.gson.Gson
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.event.KickOutMessage
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.Sly
import tv.athena.service.api.event.BroadcastMessage
import tv.athena.service.api.event.UnicastMessage

/**
 * 全局消息中心
 */

object GlobalMessageCenter {
    fun init() {
        Logger2.i("GlobalMessageCenter", "GlobalMessageCenter init")
        Sly.subscribe(this)
    }

    /**
     * A single Gson instance shared by all parseEvent calls, created on first use.
     */
    private val gson: Gson by lazy { Gson() }


    /**
     * 监听前后台通信
     */
    @MessageBinding
    fun onMessageReceived(event: UnicastMessage) {

        Logger2.i("GlobalMessageCenter", " register ServiceUnicastEvent event = $event")

        // Only this relay service gets typed decoding, and unicasts from any other service are
        // posted unchanged.
        if (event.serviceName == "svc_callme_cast") {
            //当前类为中转服务，以下所有通过该中转服务发送给前端的消息需要在该类进行解析，并发送到对应的Rxbus中

            when (event.funcName) {
                "userVipChangeEvent" -> {
                    val vipMsgEvent = parseEvent(event, VipServerStateChangeEvent::class.java)
                    // When parseEvent returns null, nothing is posted, but the log line still
                    // runs.
                    vipMsgEvent?.let { RxBus.getInstance().post(it) }
                    Logger2.i("GlobalMessageCenter", "onMessageReceived event = $vipMsgEvent")
                }

                "anchorChatCoinEvent" -> {
                    val anchorGainCoinsEvent = parseEvent(event, AnchorGainCoinsEvent::class.java)
                    anchorGainCoinsEvent?.let { RxBus.getInstance().post(it) }
                    Logger2.i("GlobalMessageCenter", "onMessageReceived event = $anchorGainCoinsEvent")
                }

                "notifyUserThirdPayLimit"->{
                    val third = parseEvent(event, H5PayConfigBean::class.java)

                    if(third != null){
                        // If AxisHub has no IH5BankPayService, the ?. skips storing the config,
                        // but the bean is still posted on RxBus.
                        AxisHub.getService(IH5BankPayService::class.java)?.setH5PayConfigBean(third)
                        RxBus.getInstance().post(third)
                    }
                    Logger2.i("GlobalMessageCenter", "onMessageReceived event = $third")

                }

                "connect"->{
                    Logger2.i("GlobalMessageCenter", "onMessageReceived event =connect")
                    // The raw event is forwarded with send instead of post.
                    RxBus.getInstance().send(event)
                }
                else ->

                RxBus.getInstance().post(event)

            }

        } else {
            RxBus.getInstance().post(event)
        }
    }

    /**
     * 监听前后台通信
     */
    @MessageBinding
    fun onMessageReceived(event: BroadcastMessage) {
        Logger2.i("GlobalMessageCenter", " register ServiceBroadcastEvent event = $event")
        // Broadcast messages are not decoded and go onto RxBus as received.
        RxBus.getInstance().post(event)
    }

    /**
     * 被踢出日志注册
     */
    @MessageBinding
    fun onKickOutEvent(event: KickOutMessage) {
        Logger2.e("GlobalMessageCenter", "kick out: $event")
        // Logged at error level so kick-outs stand out, then forwarded unchanged for RxBus
        // subscribers.
        RxBus.getInstance().post(event)
    }

    /**
     * 登录成功日志注册
     */
    @MessageBinding
    fun loginSuccess(event: LoginSuccessEvent) {
        // Logs the account that AuthState reports at the moment the login event arrives.
        Logger2.e("GlobalMessageCenter", "loginSuccess:" + AuthState.getAccount())
        RxBus.getInstance().post(event)
    }

    /**
     * The payload is a protobuf Broadcast.BroadcastMessage whose data field carries the JSON
     * for clazz. Malformed bytes or JSON throw, and nothing here catches it.
     */
    private fun <T> parseEvent(event: UnicastMessage, clazz: Class<T>): T? {
        val msg =
            Broadcast.BroadcastMessage.parseFrom(event.data)
        return gson.fromJson(msg.data, clazz)
    }


}
