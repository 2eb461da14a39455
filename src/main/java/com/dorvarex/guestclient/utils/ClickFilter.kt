/*
 * Debounces taps per view by keeping the time of the last accepted click in that view's own tag,
 * so each view is throttled on its own.
 */
package com.dorvarex.guestclient.utils

import android.view.View
import androidx.annotation.IntRange
import com.dorvarex.guestclient.R
import kotlin.jvm.JvmStatic

class ClickFilter {

    companion object {
        @JvmStatic
        fun isFastClick(target: View): Boolean {
            return isFastClick(target, 1000)
        }

        @JvmStatic
        fun isFastClick(target: View, @IntRange(from = 0) interval: Long): Boolean {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = target.getTag(R.id.last_click_time)
            return if (lastClickTime == null) {
                target.setTag(R.id.last_click_time, currentTimeMillis)
                false
            } else {
                val flag: Boolean =
                    currentTimeMillis - (lastClickTime as Long) < interval
                if (!flag) {
                    target.setTag(R.id.last_click_time, currentTimeMillis)
                }
                flag
            }
        }
    }
}
