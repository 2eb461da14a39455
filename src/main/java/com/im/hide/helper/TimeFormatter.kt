package com.im.hide.helper

import com.im.hide.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The time a conversation row shows: the hour today, "Yesterday", the day this year, else the
 * full date.
 */
object TimeFormatter {

    @JvmStatic
    fun format(timestamp: Long): String {
        if (timestamp <= 0) return ""
        val pattern = when {
            timestamp >= DateUtils.getStartOfToday().time -> "HH:mm"
            timestamp >= DateUtils.getStartOfYesterday().time -> return "Yesterday"
            timestamp >= DateUtils.getStartOfYear().time -> "MM-dd"
            else -> "yyyy-MM-dd"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(DateUtils.toDate(timestamp))
    }
}
