/*
 * Draws a scan-light sweep in which a bitmap slides across the view inside a rounded-rectangle
 * clip. startScan runs a ValueAnimator from 0 to the view width plus 10dp, and each update stores
 * the value in scanOffset, clears idle and invalidates, so onDraw paints the bitmap shifted by
 * that offset. When the animator reaches its end value, the view hides itself and goes idle, and
 * onDraw then paints nothing until the next scan. The bitmap and corner radii can be replaced at
 * any time, and stopScan hides the view and cancels the sweep.
 */
package com.selnovel.live.gift.streamlight.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.DrawableRes

import com.dorvarex.callme.framework.util.RtlUtil

import tv.athena.util.common.SizeUtils

class ScanLightView : View {

    private var context: Context
    private var paint: Paint? = null
    private var bitmap: Bitmap? = null
    private var srcRect: Rect? = null
    private var dstRect: Rect? = null
    private var scanOffset = 0
    /**
     * onDraw paints only while this is false; it turns false on the first animator update and back
     * to true at the end value or in stopScan.
     */
    private var idle = true
    private var animator : ValueAnimator? = null
    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, which is the layout Path.addRoundRect expects.
     */
    private val cornerRadii: FloatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    constructor(context: Context) : super(context) {
        this.context = context
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initPaint()
    }

    private var clipPath : Path? = null

    override fun onDraw(canvas: Canvas?) {
        if (!idle) {
            bitmap?.let {
                // The clip path object is created once and rebuilt on each non-idle draw from the
                // current size and radii.
                if (clipPath == null) {
                    clipPath = Path()
                }
                clipPath?.reset()
                clipPath?.addRoundRect(RectF(0f, 0f, width.toFloat(),height.toFloat()), cornerRadii, Path.Direction.CW)
                canvas?.clipPath(clipPath)
                // Rescale the bitmap to the view's height before drawing
                bitmap = if (bitmap?.height != height) {
                    // Only the height changes, so a 200x50 bitmap in an 80px-tall view becomes
                    // 200x80. The scaled copy replaces the field, so later draws skip scaling
                    // until the height changes again.
                    scaleBitmap(it, bitmap!!.width.toDouble(), height.toDouble())
                } else {
                    it
                }
                canvas!!.drawBitmap(bitmap, 0f + scanOffset , 0f, paint)
                canvas?.apply { translate(scanOffset.toFloat(), 0f) }
            }
        }
    }

    private fun initPaint() {
        paint = Paint()
        paint?.isAntiAlias = true
    }

    fun setBitmapResId(@DrawableRes bitmapResId: Int) {
        bitmap = BitmapFactory.decodeResource(context.resources, bitmapResId)
        dstRect = null
        srcRect = null
        initPaint()
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        dstRect = null
        srcRect = null
        initPaint()
    }

    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        cornerRadii[0] = topLeft
        cornerRadii[1] = topLeft
        cornerRadii[2] = topRight
        cornerRadii[3] = topRight
        cornerRadii[4] = bottomRight
        cornerRadii[5] = bottomRight
        cornerRadii[6] = bottomLeft
        cornerRadii[7] = bottomLeft
        invalidate()
    }

    /**
     * Each scale factor is the target size over the source size; when either source side is 0 the
     * input is returned unscaled.
     */
    fun scaleBitmap(bgimage: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val width = bgimage.width.toFloat()
        val height = bgimage.height.toFloat()
        val matrix = Matrix()
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return if (width > 0 && height > 0) {
            val newbmp = Bitmap.createBitmap(bgimage, 0, 0, width.toInt(), height.toInt(), matrix, true)
            newbmp
        } else {
            bgimage
        }
    }

    fun startScan(duration: Int, delay: Int) {
        visibility = View.VISIBLE
        var targetX = width + SizeUtils.dp2px(10f)
        // Cancelling any earlier sweep leaves a single animator writing scanOffset.
        animator?.cancel()
        animator = ValueAnimator.ofInt(0, targetX).apply {
            setDuration(duration.toLong())
            addUpdateListener {
                idle = false
                scanOffset = it.animatedValue as Int
                // Mirror the scan direction in right-to-left layouts
                if (RtlUtil.isRtlLayout()) {
                    // With targetX at 310 and an animated value of 100, the offset is 210, so the
                    // bitmap moves from right to left.
                    scanOffset = targetX - scanOffset
                }
                invalidate()

                if (visibility!=View.VISIBLE) {
                    visibility = View.VISIBLE
                }

                if (it.animatedValue == targetX) {
                    // 不用了暂时消失
                    this@ScanLightView.visibility = View.INVISIBLE
                    idle = true
                }
            }

            if (delay > 0) {
                startDelay = delay.toLong()
            }

            start()
        }
    }

    fun stopScan() {
        visibility = View.GONE
        animator?.cancel()
        idle = true
    }
}
