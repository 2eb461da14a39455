/*
 * Both methods are empty, so any success or failure delivered to it is dropped.
 */
package com.dorvarex.live.dialog

import com.selnovel.service.callback.IMessageCallback3
import com.google.gson.JsonObject

// The result of setOnlineReminder is ignored.
class NoopResultCallback : IMessageCallback3<JsonObject> {
    override fun onMessageSuccess(result: JsonObject?, code: Int, msg: String) {

    }

    override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
    }
}
