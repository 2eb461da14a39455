/*
 * Draws a filled pie wedge whose angle tracks a progress value on a 0 to 100 scale. Its color,
 * initial progress and starting angle come from XML attributes. initAttributes reads those
 * attributes once during construction. onDraw then recomputes sweepAngle from progress on every
 * draw and fills an oval wedge inside the view's bounds.
 */
package com.im.hide.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.im.hide.ResourceIds
import kotlin.math.abs

class SectorProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    private lateinit var paint: Paint
    private lateinit var rectf: RectF

    var sweepAngle = 0f
        private set

    var progress = 0
        set(value) {
            // Compares the new value's angle with the last drawn sweep. For example, after drawing
            // at 25 (90 degrees), setting 26 gives a delta of 3.6 and triggers a redraw.
            val delta = abs(value / 100f * 360 - sweepAngle)
            if (value != field && delta > 1) {
                invalidate()
            }
            field = value
        }
    var startPosition = 0f

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.SectorProgressBar)
        progress = typedArray.getInt(ResourceIds.styleable.SectorProgressBar_progressValue, 0)
        val progressColor = typedArray.getColor(ResourceIds.styleable.SectorProgressBar_progressColor, 0xFFFFFFFF.toInt())
        // The default start of 90 puts the wedge's origin at the top, as worked out in onDraw.
        startPosition = typedArray.getFloat(ResourceIds.styleable.SectorProgressBar_progressStartPosition, 90f)
        typedArray.recycle()

        sweepAngle = progress / 100f * 360
        rectf = RectF()

        paint = Paint()
        paint.isAntiAlias = true
        paint.color = progressColor
    }


    override fun onDraw(canvas: Canvas) {
        // The rect is sized once, on the first draw, from the size the view has at that point.
        if (rectf.isEmpty) {
            rectf.set(0f, 0f, width.toFloat(), height.toFloat())
        }

        sweepAngle = progress / 100f * 360
        // drawArc measures 0 degrees at three o'clock and runs clockwise. With the default
        // startPosition of 90, start is -90, the top of the oval, so 50 progress fills the right
        // half.
        val start = -180f + startPosition
        canvas.drawArc(rectf, start, sweepAngle, true, paint)
    }

}
