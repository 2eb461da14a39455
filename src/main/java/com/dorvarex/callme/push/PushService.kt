/*
 * Implements IPushService on top of the YYPush SDK. init sets up message dispatch, logs the
 * Firebase instance token, and initializes YYPush with the app's channel. Each token success sets
 * device tags and reports the token to HiidoSDK. Account binding maps a uid to its decimal string.
 * Outgoing notifications go to PushNotificationHelper unless their id equals the single blocked
 * id, and server unicast messages are decoded from protobuf, then JSON, before being shown.
 */
package com.dorvarex.callme.push

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.AppInfoProvider
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.pb.nano.Broadcast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy
import com.yy.pushsvc.YYPush
import com.yy.pushsvc.receiver.YYPushKitErrorCodes
import com.yy.pushsvc.simplify.AppPushInfo
import org.json.JSONArray
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.SlyDispatcher
import tv.athena.service.api.event.UnicastMessage
import tv.athena.util.DeviceInfo

@ServiceRegister(serviceInterface = IPushService::class)
class PushService : IPushService {

    companion object {
        private const val TAG = "CallMePushService"
    }

    /**
     * Only one id is blocked at a time, because setNotificationBlack overwrites it. The initial 0
     * means a pushId of 0 is dropped until some other id is blocked.
     */
    private var blockedPushId = 0L

    /**
     * Only logs the token and does not store it anywhere.
     */
    private object TokenListener : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(it: Task<InstanceIdResult>) {
            if (!it.isSuccessful) {
                Logger2.e(TAG, "getInstanceId failed:${it.exception!!}")
                return
            }

            // Get new Instance ID token
            val token = it.result?.token
            if (!TextUtils.isEmpty(token)) {
                Logger2.i(TAG, "getToken " + token)
            }
        }
    }

    override fun init(context: Context) {
        // Registers this instance with SlyDispatcher, which delivers UnicastMessage events to the
        // @MessageBinding method registerUnicast.
        SlyDispatcher.setup(this)

        val instance = FirebaseInstanceId.getInstance()
        instance.instanceId.addOnCompleteListener(TokenListener)

        // Only when AppConfig2.enabled: sets the test server address from an MMKV preference, with
        // a built-in default, and a log directory of the form <external
        // storage>/YYPushService/<package name>.
        if (AppConfig2.enabled) {
            //set server ip
            AppPushInfo.setPushTestEnvIp(MmkvPreferences.getInstance().getString("push_test_env_ip", "203.0.113.10"))

            val sdCard = Environment.getExternalStorageDirectory()
            val logFilePath = sdCard.absolutePath + "/YYPushService/" + context.packageName

            YYPush.getInstace().setLogDir(logFilePath)

        }

        val channelInfo = AppInfoProvider.getChannel(context)

        // Both vendor push channels and the notification icons are configured before YYPush.init
        // is called.
        AppPushInfo.setUseXiaomi(true)
        AppPushInfo.setUseHuawei(true)
        YYPush.getInstace().initNotificationImg(R.drawable.ic_push, R.drawable.ic_push)

        YYPush.getInstace().init(context, object : YYPush.IYYPushTokenCallback {
            override fun onSuccess(deviceToken: String) {
                // Tags are set again on every successful token callback, not once per install.
                // Failure callbacks do nothing.
                setPushTags(context)
                HiidoSDK.instance().reportPushToken(deviceToken)
                Logger2.i(TAG, "deviceToken:$deviceToken")
            }

            override fun onFailed(yyPushKitErrorCodes: YYPushKitErrorCodes) {

            }

            override fun onUpdateServerUninstallFcmToken(s: String) {

            }
        }, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY", channelInfo, PushMsgArriveCallback())
        val hdid = DeviceProxy.getHdid(context)
        Logger2.i(TAG, "push start,hdid:$hdid")

    }

    override fun bindAccount(uid: Long) {
        Logger2.i(TAG, "udbLogin, bindAccount: $uid")
        YYPush.getInstace().bindAccount("$uid")
    }

    override fun unbindAccount(uid: Long) {
        Logger2.i(TAG, "udbLogin, unbindAccount: $uid")
        YYPush.getInstace().unBindAccount("$uid")
    }

    override fun sendNotification(pushId: Long, payload: String?) {
        // For example, after setNotificationBlack(42), sendNotification(42, …) returns at once.
        // registerUnicast calls PushNotificationHelper directly, so it does not go through this
        // check.
        if (pushId == blockedPushId) {
            return
        }
        PushNotificationHelper.sendNotification(pushId, payload)
    }

    override fun setNotificationBlack(pushId: Long) {
        blockedPushId = pushId
        val notificationManager = NotificationManagerCompat.from(AppConfig2.getAppContext())
        // The notification id is pushId truncated to its low 32 bits, e.g. 4294967297 (2^32 + 1)
        // cancels id 1.
        notificationManager.cancel(pushId.toInt())

    }

    @MessageBinding
    fun registerUnicast(event: UnicastMessage) {
        // Messages with any other service or function name are ignored.
        if (event.serviceName == "svc_callme_cast" &&
                event.funcName == "unicast_push") {
            val preData = event.data
            // The protobuf message's data field carries a JSON string. Its pushId is read as a
            // long, and the whole string is passed on as the payload.
            val notify = Broadcast.BroadcastMessage.parseFrom(preData)
            val data = notify.data

            Logger2.i(TAG, "ServiceUnicastEvent,data:$data")
            val json = JsonParser().parse(data)
            // JSON that is not an object, such as an array, is dropped without a notification.
            if (json is JsonObject) {
                val jsonPushId = json.get("pushId")
                PushNotificationHelper.sendNotification(jsonPushId.asLong, data)
            }
        }
    }

    /**
     * Builds four tags: the raw channel, then "sysVer-", "model-" and "area-" followed by the
     * device values. Any exception is logged as a warning and no tags are set.
     */
    private fun setPushTags(context: Context) {
        try {
            val tags = JSONArray()
            tags.put(AppInfoProvider.getChannel(context))
            tags.put("sysVer-" + DeviceInfo.getSystemVersion())
            tags.put("model-" + DeviceInfo.getModel())
            tags.put("area-" + DeviceInfo.getArea())
            YYPush.getInstace().setTag(context, tags, false)
        } catch (e: Exception) {
            Logger2.w(TAG, "", e)
        }
    }

    override fun reportNotificationClick(context: Context, pushId: Long) {
        YYPush.getInstace().uploadFcmUnreadMsgClickEvtToHiido(context, 0, pushId)
    }
}
