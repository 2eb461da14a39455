/*
 * Inflates a tips layout into this RelativeLayout, reads the arrow's gravity and margin from XML
 * attributes, and starts hidden until visibility is changed; hide() sets it back to GONE.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dorvarex.callme.commonresource.CommonResourceIds
import java.lang.ref.WeakReference

class TipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    companion object TipsViewCompanion {
        // Hides the referenced view, if it is still alive
        private class HideTask : Runnable {
            /**
             * Weak, so a pending task does not keep the view alive; run() does nothing once the
             * view is collected.
             */
            private lateinit var viewRef: WeakReference<TipsView>

            override fun run() {
                viewRef.get()?.hide()
            }
        }
    }

    /**
     * arrowGravity stores value as an int, defaulting to TOP_START's 0.
     */
    enum class Gravity(val value: Int) {
        TOP_START(0),
        TOP_CENTER(1),
        TOP_END(2),

        BOTTOM_START(3),
        BOTTOM_CENTER(4),
        BOTTOM_END(5)
    }

    private val handler = Handler(Looper.getMainLooper())

    var arrowGravity = Gravity.TOP_START.value
    var arrowMargin = 0

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(CommonResourceIds.Layout2.layout_common_tips, this)

        val typedArray =
            context.obtainStyledAttributes(attrs, CommonResourceIds.Styleable.TipsView)
        arrowGravity = typedArray.getInteger(
            CommonResourceIds.Styleable.TipsView_TipsViewGravity,
            Gravity.TOP_START.value
        )
        // getDimension yields pixels and toInt truncates, so 12.7 becomes 12.
        arrowMargin = typedArray.getDimension(CommonResourceIds.Styleable.TipsView_margin, 0f).toInt()
        // recycle releases the TypedArray, so it must come after every read.
        typedArray.recycle()
        visibility = View.GONE
    }

    fun hide() {
        visibility = View.GONE
    }
}
