/*
 * A pinch gesture zooms the image around the point between the fingers, and reset() shows it
 * fitted again. Each onScale step turns the gesture into a factor that is added to the zoom
 * matrix. Scale keeps the running total, held between 1 and MAX_SCALE. applyZoom lays the zoom
 * over a centre fit of the drawable to the view and switches the view to a matrix scale type.
 */
package com.im.hide.ui.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that the user zooms with two fingers, between its fitted size and MAX_SCALE times it;
 * reset() shows it fitted again.
 */
class PinchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var scale = 1f
    private val zoom = Matrix()

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val next = (scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            // The factor is taken after clamping, so the matrix total never passes the limit. For
            // example, at scale 3.5 a scaleFactor of 1.5 gives next = 4 and factor = 4 / 3.5 ≈
            // 1.14.
            val factor = next / scale
            scale = next
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    val currentScale: Float get() = scale

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first; events with two or more pointers are consumed here.
        detector.onTouchEvent(event)
        // A tap is still a click while the image is not being pinched.
        return if (detector.isInProgress || event.pointerCount > 1) true else super.onTouchEvent(event)
    }

    fun reset() {
        scale = 1f
        // Clearing both together keeps scale equal to the factor held in the zoom matrix.
        zoom.reset()
        scaleType = ScaleType.FIT_CENTER
    }

    private fun applyZoom() {
        // Without a drawable, scale and zoom still change, but nothing is applied until a later
        // pinch finds a drawable.
        val drawable = drawable ?: return
        val fitted = Matrix().apply {
            setRectToRect(
                android.graphics.RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
                android.graphics.RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        // The fit comes first and the zoom after, in view coordinates, so the pinch focus point
        // stays under the fingers.
        fitted.postConcat(zoom)
        scaleType = ScaleType.MATRIX
        imageMatrix = fitted
    }

    companion object {
        const val MAX_SCALE = 4f
    }
}
