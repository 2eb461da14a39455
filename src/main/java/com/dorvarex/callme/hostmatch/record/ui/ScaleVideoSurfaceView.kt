package com.dorvarex.callme.hostmatch.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceView

/**
 * The camera preview's surface. It reports taps, double taps and pinch scale (0 to 1 of the zoom
 * range) to its listener; resetScale starts the pinch over at no zoom.
 */
class ScaleVideoSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs) {

    interface IVideoViewGestureListener {
        fun onSingleTapConfirmed(e: MotionEvent?)
        fun onDoubleTap(e: MotionEvent?)
        fun onScale(scaleFactor: Float)
    }

    private var listener: IVideoViewGestureListener? = null
    private var scale = 0f

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleTapConfirmed(e)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onDoubleTap(e)
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale = (scale + detector.scaleFactor - 1f).coerceIn(0f, 1f)
            listener?.onScale(scale)
            return true
        }
    })

    fun setVideoViewListener(listener: IVideoViewGestureListener?) {
        this.listener = listener
    }

    fun resetScale() {
        scale = 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return listener != null || super.onTouchEvent(event)
    }
}
