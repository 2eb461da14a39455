package com.im.hide.utils

import com.dorvarex.callme.framework.log.Logger2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * 获取今天的开始时间
     */
    fun getStartOfToday(): Date {
        val calendar = Calendar.getInstance()
        // Year, month and day stay the same; hour, minute and second become 0. Milliseconds are
        // cleared as well, so the result is exactly midnight.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE], 0, 0] =
            0
        calendar[Calendar.MILLISECOND] = 0
        logDate("getStartOfToday", calendar.time)
        return calendar.time
    }

    /**
     * 获取昨天的开始时间
     */
    fun getStartOfYesterday(): Date {
        val startOfToday = getStartOfToday()
        val c = Calendar.getInstance()
        c.time = startOfToday
        // Stepping back one calendar day keeps the result at midnight across daylight-saving
        // changes, where subtracting 24 hours would not.
        c.add(Calendar.DAY_OF_YEAR, -1)
        logDate("getStartOfYesterday", c.time)
        return c.time
    }

    /**
     * The start of this week, its first day by the locale's calendar.
     */
    fun getStartOfWeek(): Date {
        val c = Calendar.getInstance()
        c.time = getStartOfToday()
        c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)
        logDate("getStartOfWeek", c.time)
        return c.time
    }

    /**
     * 获取本年开始时间
     */
    fun getStartOfYear(): Date {
        val calendar = Calendar.getInstance()
        // Month 0 is January.
        calendar[calendar[Calendar.YEAR], 0, 1, 0, 0] = 0
        calendar[Calendar.MILLISECOND] = 0
        logDate("getStartOfYear", calendar.time)
        return calendar.time
    }

    fun toDate(timestamp: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        logDate("toDate: ", calendar.time)
        return calendar.time
    }

    private fun logDate(prefix: String, time: Date?) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINESE)
        Logger2.info("DateUtils", prefix + ": " + sdf.format(time))
    }
}
