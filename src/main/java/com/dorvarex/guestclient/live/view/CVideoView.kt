/*
 * A VideoView that sizes itself only from the parent's measure specs. When the parent gives no
 * firm size, it falls back to a fixed default of 90x150dp.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import com.dorvarex.guestclient.utils.DisplayUtils

class CVideoView : VideoView{

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var defaultWidth  = DisplayUtils.dp2px(90f)
    private var defaultHeight = DisplayUtils.dp2px(150f)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureDimension(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec), defaultWidth),
                             measureDimension(MeasureSpec.getMode(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), defaultHeight))
    }

    private fun measureDimension(mode: Int, size: Int, defaultSize: Int): Int {
        // EXACTLY takes the given size. AT_MOST takes the limit only when the default would exceed
        // it, and otherwise the default. UNSPECIFIED takes the default. At 3x density the default
        // width is 270px: AT_MOST 200 gives 200, and AT_MOST 400 gives 270.
        if (mode == MeasureSpec.EXACTLY || (mode == MeasureSpec.AT_MOST && defaultSize > size)) {
            return size
        }
        return defaultSize
    }

}
