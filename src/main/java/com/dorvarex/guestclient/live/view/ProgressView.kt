/*
 * Draws a thin horizontal bar. A full-width track is painted in the secondary color, and a fill in
 * the primary color grows outward from the center. Colors and thickness come from styled
 * attributes, with fallback defaults. setProgress stores the value and invalidates, and onDraw
 * recomputes the fill from the measured width on each pass. The initial progress of 100 fills the
 * whole width.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.DisplayUtils

class ProgressView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val defaultWidth = DisplayUtils.dp2px(200F)

    private val defaultHeight = DisplayUtils.dp2px(1F)

    private var progressColor: Int

    private var secondaryProgressColor: Int

    private var progressWidth: Float

    private var progressHeight: Float

    private val paint: Paint


    /**
     * Progress is read as 0–100. Half the measured width per side is reached at 100, and no
     * clamping is applied.
     */
    private var progress = 100

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ProgressView)
        progressColor = typedArray.getColor(AppResources.StyleableRes.ProgressView_loadingProgressColor, context.resources.getColor(AppResources.ColorRes.white_60))
        secondaryProgressColor = typedArray.getColor(AppResources.StyleableRes.ProgressView_secondLoadingProgressColor, context.resources.getColor(AppResources.ColorRes.white_10))
        progressWidth = typedArray.getDimension(AppResources.StyleableRes.ProgressView_progressWidth, defaultWidth.toFloat())
        progressHeight = typedArray.getDimension(AppResources.StyleableRes.ProgressView_progressHeight, defaultHeight.toFloat())

        typedArray.recycle()

        paint = Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            // The stroke width sets the bar thickness. Lines are drawn at y = progressHeight/2, so
            // the bar starts at the top edge.
            strokeWidth= progressHeight
            isAntiAlias = true
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureSize(widthMeasureSpec, true),
                measureSize(heightMeasureSpec, false))
    }

    private fun measureSize(measureSpec: Int, isWidth: Boolean): Int {
        // Every branch below overwrites this starting value.
        var measureSize: Int = 200

        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        when(specMode) {
            MeasureSpec.UNSPECIFIED -> {
                measureSize = if (isWidth) defaultWidth else defaultHeight
            }
            MeasureSpec.EXACTLY -> {
                measureSize = specSize
            }
            MeasureSpec.AT_MOST -> {
                // Under AT_MOST, the height is capped at the spec size. The width returns the
                // 200dp default without comparing it to the limit.
                measureSize = if (isWidth) defaultWidth else defaultHeight.coerceAtMost(specSize)
            }
            else -> {
                measureSize = if (isWidth) defaultWidth else defaultHeight
            }
        }

        return measureSize

    }


    /**
     * Any Int is stored as given, and the bar redraws on the next frame.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = secondaryProgressColor
        canvas.drawLine(0f, progressHeight/2, measuredWidth.toFloat(), progressHeight/2, paint)

        // The fill extends delta pixels each side of center. For a 400px width at progress 50,
        // delta = 400*50/200 = 100, so the fill runs from x=100 to x=300, which is the middle
        // half.
        val delta = measuredWidth * progress / 200f
        paint.color = progressColor

        // Drawn after the track with the same stroke, so the fill covers the track where they
        // overlap.
        canvas.drawLine(measuredWidth/2f - delta, progressHeight/2, measuredWidth/2f + delta, progressHeight/2, paint)
    }


}
