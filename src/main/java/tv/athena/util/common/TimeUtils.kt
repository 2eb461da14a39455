package tv.athena.util.common

import java.util.Calendar

object TimeUtils {

    /** Whether the time (milliseconds since 1970) falls on today's local date. */
    @JvmStatic
    fun isToday(millis: Long): Boolean {
        val day = Calendar.getInstance().apply { timeInMillis = millis }
        val today = Calendar.getInstance()
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}
