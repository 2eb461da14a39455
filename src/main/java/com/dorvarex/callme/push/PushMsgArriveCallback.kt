/*
 * Receives push-service callbacks, logs each one, and turns two of them into app actions. A
 * delivered message body is parsed with NavigationIntentParser. If that gives a result, the body
 * and its pushId go to PushNotificationHelper.sendNotification, which posts the system
 * notification. A clicked notification's payload is parsed the same way, copied into a JSON object
 * tagged with the channel type, and put on the app's launch intent, which is started from the
 * application context. The other callbacks only log their arguments.
 */
package com.dorvarex.callme.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.yy.pushsvc.IMsgArriveCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * 实现pushsdk初始化可以携带SDK需要的回调函数，当有新的推送消息到时会回调
 * onPushMessageReceived 函数
 * 当收到新的token时会回调 onTokenReceived 函数
 */
class PushMsgArriveCallback : IMsgArriveCallback {

    companion object {
        private const val TAG = "PushMsgArriveCallback"
    }

    override fun onTokenReceived(type: String, token: ByteArray, isThirdPartyToken: Boolean, ctx: Context) {
        // 收到新的token，这里只打印日志
        Logger2.info(TAG, "onTokenReceived()$type " + String(token))
    }


    override fun onPushMessageReceived(
        msgId: Long,
        msgBody: ByteArray,
        channelType: String,
        ctx: Context,
        msgData: Map<String, String>
    ) {
        // The body bytes are decoded with the platform default charset, which is UTF-8 on Android,
        // and an empty body produces no notification.
        val content = String(msgBody)
        Logger2.info(
            TAG,
            "onPushMessageReceived:$content,msgId:$msgId,channelType:$channelType"
        )
        if (content.isNotEmpty()) {
            // A message that parsePushMsg cannot parse is dropped silently. Only its pushId is
            // read here; the whole raw string goes on to sendNotification, which parses it again
            // with parseNotifyInfo.
            val notifyInfo = NavigationIntentParser.parsePushMsg(content) ?: return
            with(notifyInfo) {
                PushNotificationHelper.sendNotification(pushId.toLong(), content)
            }
        }
    }

    override fun onAppBindRes(resCode: Int, account: String, ctx: Context) {
        // 绑定结果，可用于分析
        Logger2.info(TAG, "onAppBindRes()$resCode account $account")
    }

    override fun onAppUnbindRes(resCode: Int, account: String, ctx: Context) {
        // 解绑结果，可用于分析
        Logger2.info(TAG, "onAppUnbindRes()$resCode account $account")
    }

    override fun onNotificationArrived(msgID: Long, payload: ByteArray, channelType: String, ctx: Context) {
        Logger2.info(TAG, "onNotificationArrived msgID = $msgID ${String(payload)} channelType: $channelType")
    }

    override fun onNotificationClicked(msgID: Long, payload: ByteArray, channelType: String, ctx: Context) {
        // 通知被点击时，带着payload启动App
        Logger2.info(
            TAG,
            "onNotificationClicked msgID = $msgID ${String(payload)} channeltype: $channelType"
        )
        launchAppWithPush(channelType, msgID, payload, ctx)
    }

    override fun onSetTagRes(resCode: Int, ctx: Context) {
        // 绑定tag（设置过滤推送）结果，可用于分析
        Logger2.info(TAG, "onSetTagRes()$resCode")
    }

    override fun onDelTagRes(resCode: Int, ctx: Context) {
        // 删除tag结果，可用于分析
        Logger2.info(TAG, "onDelTagRes()$resCode")
    }

    override fun onPushUnreadMsgReceived(context: Context, channelType: String, msgJsonArray: JSONArray) {
        Logger2.info(TAG, "onPushUnreadMsgReceived() channelType = $channelType,msgJsonArray = $msgJsonArray")
    }

    override fun onPushMsgIntercept(l: Long, bytes: ByteArray, s: String, i: Int, context: Context) {
        Logger2.info(TAG, "onPushMsgIntercept() ")
    }

    // 解析点击的推送内容，并把payload（附带channelType）交给启动页
    private fun launchAppWithPush(type: String, msgId: Long, payload: ByteArray, context: Context) {
        val payloadString = String(payload)
        // Parsing the clicked payload works as a gate: a null result logs an error and nothing is
        // launched.
        val info = NavigationIntentParser.parsePushMsg(payloadString)
        if (info == null) {
            Logger2.error(TAG, "info = null")
            return
        }
        info.let {
            Logger2.error(TAG, "pushId:${it.pushId}")
            var appContext = AppConfig2.appContext
            // This is null when the package declares no launcher activity, and then the click does
            // nothing beyond logging.
            val intent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.action = Intent.ACTION_VIEW
                intent.putExtra("FROM_SCHEME_LAUNCH_ACTIVITY", true)
                try {
                    // If the payload is not a JSON object, the constructor throws and the trace is
                    // printed, but the activity still starts, without a payload extra. Otherwise a
                    // payload of {"a":1} clicked on channel X is passed on as
                    // {"a":1,"channelType":"X"}.
                    val jsonObject = JSONObject(payloadString)
                    jsonObject.put("channelType", type)
                    Logger2.error(TAG, "payload:$jsonObject")
                    intent.putExtra("payload", jsonObject.toString())
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // With these two flags, an instance of the launch activity already in the task is
                // brought to the top and gets this intent through onNewIntent, and the activities
                // above it are cleared instead of a second instance being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // FLAG_ACTIVITY_NEW_TASK is added whenever the context is not an Activity.
                if (appContext is Activity) {
                    // do nothing.
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                appContext?.startActivity(intent)
            }

        }

        return
    }
}
