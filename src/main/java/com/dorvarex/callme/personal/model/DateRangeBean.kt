package com.dorvarex.callme.personal.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A span of time, from begTime to endTime in milliseconds, shown as its first and last day.
 */
class DateRangeBean {
    var begTime: Long = 0L
    var endTime: Long = 0L

    override fun toString(): String {
        val format = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        return "${format.format(Date(begTime))}-${format.format(Date(endTime))}"
    }
}
