/*
 * Decides from a timestamp kept in the default shared preferences whether a day has passed since
 * the last log upload, and stores the current time whenever it answers yes.
 */
package com.dorvarex.live.video.uploadlog

import android.content.Context
import android.preference.PreferenceManager

object UploadLogThrottle {

    /**
     * 距上次上传日志超过 24 小时时返回 true，并记下当前时间
     */
    fun shouldUploadLog(context: Context): Boolean {
        val lastTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("live_room_last_up_load_log_time", 0)
        val current = System.currentTimeMillis()
        // The window is 86,400,000 ms, and a missing key reads as 0, so the first call on a device
        // returns true.
        val value = current - lastTime > 24*60*60*1000L
        if (value) {
            saveUploadLogTime(context, current)
        }
        return value
    }

    private fun saveUploadLogTime(context: Context, time: Long) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("live_room_last_up_load_log_time", time).apply()
    }
}
