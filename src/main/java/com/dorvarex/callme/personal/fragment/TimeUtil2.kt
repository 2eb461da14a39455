package com.dorvarex.callme.personal.fragment

import com.dorvarex.callme.personal.model.DateRangeBean
import com.dorvarex.callme.personal.utils.PersonalUtils
import java.util.Calendar

/**
 * The weeks the team income can be looked at in.
 */
object TimeUtil2 {

    /** How many weeks back, this one included, the team income goes. */
    const val WEEKS = 8

    /**
     * The last WEEKS weeks, each from Monday 00:00, oldest first; the current week ends now.
     */
    fun prepareWeeks(): MutableList<DateRangeBean> {
        val monday = Calendar.getInstance()
        monday.set(Calendar.HOUR_OF_DAY, 0)
        monday.set(Calendar.MINUTE, 0)
        monday.set(Calendar.SECOND, 0)
        monday.set(Calendar.MILLISECOND, 0)
        monday.add(Calendar.DAY_OF_MONTH, 1 - PersonalUtils.getIsoWeekday() - 7 * (WEEKS - 1))
        return PersonalUtils.getDateRanges(monday.time)
    }
}
