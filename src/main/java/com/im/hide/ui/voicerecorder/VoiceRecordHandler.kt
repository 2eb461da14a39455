/*
 * Passes each message's obj, read as a Long, to callback on this handler's looper thread.
 */
package com.im.hide.ui.voicerecorder

import android.os.Handler
import android.os.Message

class VoiceRecordHandler : Handler() {
    var callback: ((Long) -> Unit)? = null

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        val data = msg?.obj as Long
        callback?.invoke(data)
    }
}
