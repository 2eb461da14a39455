package com.dorvarex.callme.personal.model

/**
 * A span of time, from begTime to endTime in milliseconds.
 */
class DateRangeBean {
    var begTime: Long = 0L
    var endTime: Long = 0L
}
