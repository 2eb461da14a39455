package com.im.hide.utils

import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.statistic.IEventReporter

object EventReporter  {

    fun reportEvent(eventType: Int, eventDesc: String?, ext: Map<String, Any?>?) {
        // Nothing is sent unless sync is enabled, which is the reverse of the gate in ImUtils.
        if(!AppConfig2.isSyncEnabled())return
        tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)
            ?.reportEvent(
                eventType.toString(),
                eventDesc,
                ext
            )
    }

    fun reportEventWithValue(eventType: Int, eventDesc: String?, value : Int?) {
        // The value is always sent under "key1", even when it is null.
        reportEvent(eventType, eventDesc, mapOf("key1" to value))
    }

    fun init() {
    }

    /** The reporter, under the name its older callers use. */
    val instance get() = this

    /** A report that names no event type: nothing is sent. */
    fun report() {
    }

}
