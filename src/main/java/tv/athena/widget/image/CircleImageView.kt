/*
 * Draws the image through a circular clip, then draws a stroked ring on top when a border width is
 * set. Both setters invalidate, so onDraw rebuilds the circle from the current size on every pass.
 */
package tv.athena.widget.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that shows its picture cut to the largest circle that fits, with a ring of
 * borderWidth pixels in the border colour around it.
 */
open class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val circle = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The paint starts transparent, so setting only borderWidth draws a ring that can't be
        // seen until setBorderColor is called.
        color = Color.TRANSPARENT
    }

    var borderWidth: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        circle.reset()
        circle.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(circle)
        super.onDraw(canvas)
        canvas.restore()
        if (borderWidth > 0) {
            borderPaint.strokeWidth = borderWidth.toFloat()
            // The stroke is centred on its circle, so pulling the radius in by half the width
            // keeps the ring inside the clip. For example, a 100x60 view with borderWidth 4 gives
            // radius 30 and a stroke from 26 to 30.
            canvas.drawCircle(width / 2f, height / 2f, radius - borderWidth / 2f, borderPaint)
        }
    }
}
