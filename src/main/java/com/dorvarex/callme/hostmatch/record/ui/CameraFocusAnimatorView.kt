package com.dorvarex.callme.hostmatch.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The focus ring shown where the preview was tapped: it shrinks in and fades out. */
class CameraFocusAnimatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = 0xFFFFFFFF.toInt()
    }

    init {
        alpha = 0f
    }

    fun playFocusAnimation() {
        animate().cancel()
        alpha = 1f
        scaleX = 1.4f
        scaleY = 1.4f
        animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(300).withEndAction {
            animate().alpha(0f).setStartDelay(500).setDuration(300).start()
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - paint.strokeWidth, paint)
    }
}
