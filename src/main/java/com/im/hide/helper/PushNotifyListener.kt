/*
 * A chat message listener that posts a local notification through IPushService for each received
 * message, except messages with CustomRevokeH5PayEntranceContent; the send and revoke hooks do
 * nothing. Title and description are fixed resource strings, and the payload is serialized to JSON
 * with Gson.
 */
package com.im.hide.helper

import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.push.IPushService
import com.dorvarex.callme.push.NotifyInfo
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hummer.im.model.chat.Message
import com.hummer.im.service.ChatService
import com.im.hide.ResourceIds
import com.im.hide.customcontent.CustomRevokeH5PayEntranceContent
import tv.athena.core.axis.AxisHub

/**
 * 收到消息时发送一条本地通知
 */
internal class PushNotifyListener : ChatService.MessageListener {
    override fun beforeSendingMessage(message: Message) {

    }

    override fun afterSendingMessage(message: Message) {

    }

    override fun beforeReceivingMessage(message: Message) {

    }

    override fun afterReceivingMessage(message: Message) {
        //IM退款h5跳转提示
        if (message.content is CustomRevokeH5PayEntranceContent) {
            return
        }
        // Built fresh for each message. Only fromUid varies, taken from message.target.id, and the
        // same id is also passed as the first argument of sendNotification.
        val notifyInfo = NotifyInfo().apply {
            title = AppConfig2.appContext.getString(ResourceIds.StringRes2.im_have_new_msg)
            desc = AppConfig2.appContext.getString(ResourceIds.StringRes2.im_have_new_msg_hint)
            data = NotifyInfo.Data().apply {
                // bizType 100, channel 3 and jumpAction 3 are fixed, the same for every message.
                bizType = 100
                channel = 3
                model = JsonObject().apply {
                    addProperty("fromUid", message.target.id)
                }
                jumpAction = 3
            }
        }

        // If no IPushService is registered, nothing is sent and no error is raised.
        AxisHub.serviceHolder.get(IPushService::class.java)?.sendNotification(
            message.target.id, Gson().toJson(notifyInfo)
        )
    }

    override fun onRevokeMessage(message: Message) {

    }
}
