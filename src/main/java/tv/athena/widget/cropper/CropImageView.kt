/*
 * Keeps the bitmap it is given so it can compute the crop window, rotate and crop in picture
 * pixels. onDraw maps the same window through imageMatrix to the screen for dimming, and because
 * cropWindow is the single source of the rectangle, the dimmed area matches the crop. Only
 * setImageBitmap updates the stored bitmap.
 */
package tv.athena.widget.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows a picture with its crop window: the whole picture, or with a fixed aspect ratio the
 * largest centred part of that ratio. The part outside the window is dimmed.
 */
open class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var bitmap: Bitmap? = null
    private var fixedAspectRatio = false
    private var aspectX = 1
    private var aspectY = 1
    private val dim = Paint().apply { color = Color.argb(160, 0, 0, 0) }

    init {
        // FIT_CENTER makes imageMatrix a uniform scale plus offset, which onDraw relies on to map
        // the window.
        scaleType = ScaleType.FIT_CENTER
    }

    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
    }

    fun setFixedAspectRatio(fixed: Boolean) {
        fixedAspectRatio = fixed
        invalidate()
    }

    fun setAspectRatio(x: Int, y: Int) {
        aspectX = x
        aspectY = y
        invalidate()
    }

    /**
     * The rotated copy is stored through setImageBitmap, so later crops and the window use it. For
     * example, rotateImage(90) on a 400×300 picture gives 300×400.
     */
    fun rotateImage(degrees: Int) {
        val source = bitmap ?: return
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true))
    }

    /** The part of the picture inside the crop window, or null when there is no picture. */
    fun getCroppedImage(): Bitmap? {
        val source = bitmap ?: return null
        val window = cropWindow(source)
        return Bitmap.createBitmap(source, window.left, window.top, window.width(), window.height())
    }

    private fun cropWindow(source: Bitmap): Rect {
        if (!fixedAspectRatio) return Rect(0, 0, source.width, source.height)
        var width = source.width
        // Integer math fits the full width first and, when the implied height is too tall, fits
        // the height instead. With 1000×600 at 16:9, the height is 562, giving a 1000×562 window
        // at top 19. At 1:1, the height 1000 exceeds 600, giving 600×600 at left 200.
        var height = width * aspectY / aspectX
        if (height > source.height) {
            height = source.height
            width = height * aspectX / aspectY
        }
        val left = (source.width - width) / 2
        val top = (source.height - height) / 2
        return Rect(left, top, left + width, top + height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        // shown is the picture's rectangle on screen and window is the crop window on screen, both
        // mapped through imageMatrix.
        val shown = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()).also { imageMatrix.mapRect(it) }
        val window = RectF(cropWindow(source)).also { imageMatrix.mapRect(it) }
        // Four bands darken the area around the window: above and below across the full width,
        // then left and right only between the window's top and bottom, so no area is dimmed
        // twice.
        canvas.drawRect(shown.left, shown.top, shown.right, window.top, dim)
        canvas.drawRect(shown.left, window.bottom, shown.right, shown.bottom, dim)
        canvas.drawRect(shown.left, window.top, window.left, window.bottom, dim)
        canvas.drawRect(window.right, window.top, shown.right, window.bottom, dim)
    }
}
