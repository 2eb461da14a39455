/*
 * Shows message text like AppCompatTextView, but any Throwable thrown while drawing is caught and
 * logged at info level, so that frame's drawing stops early instead of crashing the app.
 */
package tv.athena.live.publicscreen.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmOverloads
import tv.athena.klog.api.LogWrapper

class MessageTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "MessageTextView"
    }

    override fun onDraw(canvas: Canvas?) {
        try {
            super.onDraw(canvas)
        } catch (e: Throwable) {
            LogWrapper.info(TAG, "spacial text not use")
        }
    }
}
