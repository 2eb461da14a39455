/*
 * Small date helpers that work in the device's default time zone and locale.
 */
package com.dorvarex.callme.framework.util

import java.text.SimpleDateFormat
import java.util.Calendar

object DateUtil {
    fun isSameDay(timestamp: Long): Boolean {
        val today = Calendar.getInstance()
        val targetDay = Calendar.getInstance()
        targetDay.timeInMillis = timestamp
        // Year, month and day are all compared, so the same calendar date in another year does not
        // match.
        return today.get(Calendar.YEAR) == targetDay.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == targetDay.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == targetDay.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 格式化时间戳
     * @param millis 时间戳
     * @param pattern 时间格式
     */
    fun formatTime(millis: Long, pattern: String): String {
        // A new formatter is built on each call, and the Long is formatted as epoch milliseconds.
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(millis)
    }
}
