/*
 * Turns push payload JSON into NotifyInfo objects. One path reads the Intent's "payload" extra
 * with the shared lenient gson. The other parses a raw message string with a new default Gson and
 * sets pushFromThird to false. parsePushMsg wraps that second path.
 */
package com.dorvarex.callme.push

import android.content.Intent
import android.text.TextUtils
import androidx.annotation.Keep
import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.google.gson.GsonBuilder

@Keep
internal object NavigationIntentParser {
    private val TAG = "NavigationIntentParser"

    private val MODULE_VIDEO = "/video"
    private val MODULE_PARAM_VIDEOID = "videoId"

    /**
     * 默认为 gson 对象, 但可以手动指定
     */
    var gson = GsonBuilder().setLenient().create()

    private val PUSH_INTENT_PAYLOAD_EXTRA = "payload"

    /**
     * 解析出 payloadData
     */
    fun parsePayloadDataFromIntent(intent: Intent?): NotifyInfo? {
        if (intent == null) {
            return null
        }

        val bundle: String?
        bundle = intent.getStringExtra(PUSH_INTENT_PAYLOAD_EXTRA)

        if (TextUtils.isEmpty(bundle)) {
            return null
        }
        // There is no try here, so malformed JSON raises Gson's JsonSyntaxException to the caller.
        return gson.fromJson(bundle, NotifyInfo::class.java)

    }

    /**
     * Returns null for empty or unparseable input.
     */
    fun parsePushMsg(msg: String): NotifyInfo? {
        var notifyInfo: NotifyInfo? = null
        try {
            notifyInfo = parseNotifyInfo(msg)
        } catch (e: Exception) {
            Logger2.e(TAG, "parseJson notifyInfo error:" + e)
        }

        return notifyInfo
    }

    fun parseNotifyInfo(msgStrBody: String?): NotifyInfo? {
        if (TextUtils.isEmpty(msgStrBody)) {
            return null
        }
        var notifyInfo: NotifyInfo? = null
        try {
            Logger2.i(TAG, "parsePushMsg msgbody = $msgStrBody")
            // A body of the JSON literal null yields null, so the !! below throws, the catch logs
            // it, and the method returns null.
            notifyInfo = Gson().fromJson(msgStrBody, NotifyInfo::class.java)
            notifyInfo!!.pushFromThird = false
            Logger2.i(TAG, "parsePushMsg info= $notifyInfo")
        } catch (e: Exception) {
            Logger2.e(TAG, "parseJson notifyInfo error:" + e)
        }

        return notifyInfo
    }

}
