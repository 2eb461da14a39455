package com.dorvarex.callme.hostmatch.record.bean

import tv.athena.util.JsonParser

/** An event sent to the recording's effect filter (init, start, stop), as JSON. */
class OFEvent {
    var id: Int = 0

    fun json(): String = JsonParser.toJson(this)

    companion object {
        const val OFEvent_INIT = 0
        const val OFEvent_START = 1
        const val OFEvent_STOP = 2
    }
}
