package com.dorvarex.datinglive.shortcutbadger

import android.content.Context

/**
 * The unread count on the launcher icon, looked up as a service.
 */
interface IBadgeService {
    fun setBadgeCount(context: Context, count: Int)
}
