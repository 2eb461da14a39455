package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A square image with a border around it; the image itself is the main image view, and a frame
 * image may lie over it.
 */
class BorderSquareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val mainImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    val border = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }

    init {
        val border = (2 * resources.displayMetrics.density).toInt()
        setPadding(border, border, border, border)
        addView(mainImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(this.border, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getMainImageView(): ImageView = mainImageView

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
