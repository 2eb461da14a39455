/*
 * Counts video previews per calendar day in MMKV, keying each count by the date in yyyyMMdd form,
 * so each new day starts from 0.
 */
package com.dorvarex.guestclient.live

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.MmkvPreferences

import java.text.SimpleDateFormat
import java.util.Date

object VideoPreviewCounter {
    private val dateFormat = SimpleDateFormat("yyyyMMdd")

    fun isPreviewAllowedToday(): Boolean {
        val dateFormatStr = dateFormat.format(Date())
        val count = getPreviewCount(dateFormatStr)
        // A stored count of up to 20 is allowed, so with one record after each check the 21st
        // preview still passes and the 22nd does not.
        return count <= 20
    }

    fun recordVideoPreview() {
        val dateFormatStr = dateFormat.format(Date())
        val lastRecordCount = getPreviewCount(dateFormatStr)
        Logger2.info("UserPageViewManager", "addVideoPreviewCount key $dateFormatStr, lastRecord $lastRecordCount")
        // Read-then-write increment: a missing key reads as 0, so the first call of the day stores
        // 1.
        MmkvPreferences.getInstance().putInt("key_video_preview_" + dateFormatStr, lastRecordCount + 1)
    }

    fun getPreviewCount(dateFormatStr: String): Int {
        return MmkvPreferences.getInstance().getInt("key_video_preview_" + dateFormatStr, 0)
    }
}
