package tv.athena.live.utils

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * Whether the current language is written right to left.
 */
object LayoutDirectionUtils {
    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
