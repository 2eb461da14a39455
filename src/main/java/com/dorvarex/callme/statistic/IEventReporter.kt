package com.dorvarex.callme.statistic

/**
 * Reports a statistic event: an event id, a label (such as "0001") and optional key/value
 * properties ("key1", "key2", ...).
 */
interface IEventReporter {

    fun reportEvent(eventId: String, label: String?, properties: Map<String, Any?>? = null)

    fun report(eventId: String, label: String?) = reportEvent(eventId, label)
}
