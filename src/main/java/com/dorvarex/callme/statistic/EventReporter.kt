package com.dorvarex.callme.statistic

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import tv.athena.annotation.ServiceRegister

/**
 * Sends each statistic event to the statistics service: the event id, its label and its
 * properties as one statistic record.
 */
@ServiceRegister(serviceInterface = IEventReporter::class)
class EventReporter : IEventReporter {

    override fun reportEvent(eventId: String, label: String?, properties: Map<String, Any?>?) {
        val content = StatisContent()
        content.put("eid", eventId)
        content.put("label", label ?: "")
        properties?.forEach { (key, value) -> content.put(key, value?.toString() ?: "") }
        HiidoSDK.instance().reportStatisticContent(ACT, content)
    }

    private companion object {
        const val ACT = "callmeevent"
    }
}
