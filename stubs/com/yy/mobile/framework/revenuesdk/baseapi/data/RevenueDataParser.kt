// Stand-in for the YY revenue SDK (billing, not rebuilt here): reads what the revenue server sends
// back. An answer is JSON {"seq", "code", "msg", "data"} and goes to the request of that seq; a push
// is JSON {"cmd", "data"} and goes to the listeners of the app id it names.
package com.yy.mobile.framework.revenuesdk.baseapi.data

import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object RevenueDataParser {

    private const val TAG = "RevenueDataParser"

    /** The answer of one request: the server's code and message, and its data (null on failure). */
    fun interface Answer {
        fun onAnswer(code: Int, msg: String, data: JSONObject?)
    }

    /** Who hears the pushes of one app id. */
    interface PushListener {
        fun onUnicast(cmd: String, data: JSONObject)
        fun onBroadcast(cmd: String, data: JSONObject)
    }

    private val pending = ConcurrentHashMap<String, Answer>()
    private val listeners = ConcurrentHashMap<Int, PushListener>()

    fun expect(seq: String, answer: Answer) {
        pending[seq] = answer
    }

    fun setPushListener(appId: Int, listener: PushListener) {
        listeners[appId] = listener
    }

    fun parserRevenueResponseData(data: ByteArray?) {
        val json = parse(data) ?: return
        val answer = pending.remove(json.optString("seq")) ?: return
        answer.onAnswer(json.optInt("code", -1), json.optString("msg"), json.optJSONObject("data") ?: JSONObject())
    }

    fun onRequestError(appId: Int, code: Int, msgId: String?, reason: String?) {
        RLog.error(TAG, "request $msgId of app $appId failed: $code $reason")
        pending.remove(msgId ?: return)?.onAnswer(code, reason ?: "", null)
    }

    fun parserRevenueUnicastData(data: RevenueUnicastData) {
        val json = parse(data.message) ?: return
        listenerOf(json)?.onUnicast(json.optString("cmd"), json.optJSONObject("data") ?: JSONObject())
    }

    fun parserRevenueBroadcastData(data: RevenueBroadcastData) {
        val json = parse(data.message) ?: return
        listenerOf(json)?.onBroadcast(json.optString("cmd"), json.optJSONObject("data") ?: JSONObject())
    }

    private fun listenerOf(json: JSONObject): PushListener? = listeners[json.optInt("appId")]

    private fun parse(data: ByteArray?): JSONObject? {
        if (data == null) return null
        return try {
            JSONObject(String(data, Charsets.UTF_8))
        } catch (e: JSONException) {
            RLog.error(TAG, "not a revenue message", e)
            null
        }
    }
}
