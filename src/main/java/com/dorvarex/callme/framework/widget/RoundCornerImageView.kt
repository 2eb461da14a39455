/*
 * Shows its image clipped to a rounded rectangle, with an optional stroked border. Each image
 * setter converts the new drawable to a Bitmap through toBitmap. refreshShader then builds a
 * clamped BitmapShader, recomputes borderRect from the view size and the border width, and has
 * updateMatrix fit the bitmap. onDraw only fills borderRect with that shader and strokes the
 * border, so the image appears only after refreshShader has run with a bitmap. Calls made before a
 * constructor body has set initialised are deferred through pendingUpdate. Size changes and the
 * radius and width setters rebuild the shader as well.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.widget.ImageView
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.log.Logger2

/**
 * Draws the image through a BitmapShader into a rounded rect, scaled to cover the area inside the
 * border and centred, with an optional stroked border around it.
 */
class RoundCornerImageView : androidx.appcompat.widget.AppCompatImageView {

    /**
     * bitmap shader
     */
    private var shader: BitmapShader? = null

    /**
     * Bitmap dimensions
     */
    private var bitmapWidth: Int = 0

    /**
     * Copied from the bitmap in refreshShader and read by updateMatrix to work out the scale.
     */
    private var bitmapHeight: Int = 0

    /**
     * Last bitmap given directly or derived from a drawable; refreshShader returns early while it
     * is null.
     */
    private var bitmap: Bitmap? = null

    /**
     * The rect entirely inside border.
     */
    private val borderRect = RectF()

    /**
     * The rect of the whole view.
     */
    private val imageRect = RectF()

    /**
     * Reset and rebuilt by each updateMatrix call, then handed to the shader as its local matrix.
     */
    private val shaderMatrix = Matrix()

    private val imagePaint = Paint()

    private val borderPaint = Paint()

    /**
     * Reused by every onDraw for the border stroke, so no RectF is allocated per frame.
     */
    private val drawRect = RectF()

    /**
     * False until a constructor body runs; refreshShader checks it because the ImageView
     * superclass constructor can already call the image setters.
     */
    private var initialised: Boolean = false

    /**
     * Width of the border
     */
    private var mBorderWidth = 0

    /**
     * Color of the border
     */
    private var mBorderColor = Color.BLACK

    /**
     * Round corner radius
     */
    private var mRoundConerRadius = 4

    /**
     * Marks construction as done; if a refresh was deferred through pendingUpdate, it runs now.
     */
    constructor(context: Context) : super(context) {
        initialised = true
        if (pendingUpdate) {
            refreshShader()
            pendingUpdate = false
        }
    }

    /**
     * Delegates attribute reading to the three-argument constructor, passing defStyle 0.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initialised = true
        if (pendingUpdate) {
            refreshShader()
            pendingUpdate = false
        }
    }

    /**
     * Reads border width, corner radius (default 4px) and colour from XML before marking the view
     * initialised, so a deferred refresh already uses them.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyle, 0)
        mBorderWidth = typedArray.getDimensionPixelSize(
                R.styleable.RoundCornerImageView_border_width, 0)
        mRoundConerRadius = typedArray.getDimensionPixelSize(
                R.styleable.RoundCornerImageView_border_radius, 4)
        mBorderColor = typedArray.getColor(R.styleable.RoundCornerImageView_border_color,
                Color.BLACK)
        typedArray.recycle()

        initialised = true
        if (pendingUpdate) {
            refreshShader()
            pendingUpdate = false
        }
    }

    /**
     * Draws nothing without a drawable; any Throwable raised while drawing is logged instead of
     * propagated.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            if (drawable == null) {
                return
            }
            drawRect.set(0f, 0f, width.toFloat(), height.toFloat())
            // Fills only borderRect, so the strip around it is left for the border stroke.
            canvas.drawRoundRect(borderRect, mRoundConerRadius.toFloat(), mRoundConerRadius.toFloat(), imagePaint)
            if (mBorderWidth != 0) {
                // The stroke is centred half a border width inside the view edge, so it covers the strip outside borderRect.
                drawRect.inset(mBorderWidth / 2f, mBorderWidth / 2f)
                canvas.drawRoundRect(drawRect, mRoundConerRadius.toFloat(), mRoundConerRadius.toFloat(), borderPaint)
            }
        } catch (throwable: Throwable) {
            Logger2.error("RoundCornerImageView", throwable.message ?: throwable.toString(), throwable)
        }
    }

    /**
     * borderRect depends on width and height, so every size change rebuilds the rects and the
     * matrix.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshShader()
    }


    /*
     * Image setters keep the bitmap used by the shader in sync.
     */
    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        bitmap = bm
        refreshShader()
    }

    /**
     * A null drawable gives a null bitmap, so refreshShader stops early and onDraw returns because
     * drawable is null.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        bitmap = toBitmap(drawable)
        refreshShader()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        // Reads the drawable the superclass has just resolved from resId.
        bitmap = toBitmap(drawable)
        refreshShader()
    }

    /**
     * Get the bitmap
     */
    private fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }

        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        var bitmap: Bitmap? = extractBitmap(drawable)
        if (bitmap != null) {
            return bitmap
        }

        // For a TransitionDrawable, use the bitmap of its second layer
        if (drawable is TransitionDrawable) {
            try {
                // getDrawable(1) throws when the transition has fewer than two layers; the
                // exception is logged and the code falls through to rasterising.
                val realDrawable = drawable.getDrawable(1)
                // first we need to try to fetch a normal bitmap drawable
                if (realDrawable is BitmapDrawable) {
                    return realDrawable.bitmap
                }

                // if get bitmap fail, create a bitmap by nested drawable
                bitmap = extractBitmap(realDrawable)
                if (bitmap != null) {
                    return bitmap
                }
            } catch (e: Exception) {
                Logger2.e("RoundCornerImageView", "Get TransitionDrawable error: $e")
            }

        }

        try {
            // A ColorDrawable becomes a 1x1 bitmap, which the clamped shader stretches over the
            // whole area; intrinsic sizes of -1, reported by drawables without a size, are raised
            // to 1.
            bitmap = (if (drawable is ColorDrawable)
                Bitmap.createBitmap(1, 1, defaultConfig)
            else
                Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1),
                        drawable.intrinsicHeight.coerceAtLeast(1),
                        defaultConfig))

            val canvas = Canvas(bitmap!!)
            // Bounds equal to the bitmap size make draw fill the whole canvas.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        } catch (e: OutOfMemoryError) {
            return null
        }

    }

    /**
     * Set when refreshShader is called before initialised, so a constructor body can run the
     * refresh afterwards.
     */
    private var pendingUpdate = false

    /**
     * Update shader to update frame inside and draw back
     */
    private fun refreshShader() {
        if (!initialised) {
            pendingUpdate = true
            return
        }
        val bitmap = this.bitmap ?: return

        // CLAMP repeats the edge pixels, so any gap left after scaling or rounding shows edge
        // colour instead of a tiled copy.
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        imagePaint.isAntiAlias = true
        imagePaint.shader = shader

        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.color = mBorderColor
        borderPaint.strokeWidth = mBorderWidth.toFloat()

        bitmapHeight = bitmap.height
        bitmapWidth = bitmap.width

        imageRect.set(0f, 0f, width.toFloat(), height.toFloat())
        borderRect.set(mBorderWidth.toFloat(),
                mBorderWidth.toFloat(),
                imageRect.width() - mBorderWidth,
                imageRect.height() - mBorderWidth)

        updateMatrix()
        invalidate()
    }

    private fun updateMatrix() {
        shaderMatrix.set(null)

        val scale: Float
        val dx: Float
        val dy: Float

        // Compares aspect ratios by cross-multiplying. A bitmap wider than borderRect is scaled to
        // its height and cropped equally left and right; otherwise it is scaled to the width and
        // cropped top and bottom. Example: borderRect 100x100 and a 200x100 bitmap give scale 1,
        // dx -50 and dy 0, so with a 4px border the translate is (-46, 4).
        if (bitmapWidth * borderRect.height() > borderRect.width() * bitmapHeight) {
            scale = borderRect.height() / bitmapHeight
            dx = (borderRect.width() - bitmapWidth * scale) * 0.5f
            dy = 0f
        } else {
            scale = borderRect.width() / bitmapWidth
            dx = 0f
            dy = (borderRect.height() - bitmapHeight * scale) * 0.5f
        }

        shaderMatrix.setScale(scale, scale)
        // Offsets are rounded to the nearest whole pixel, then shifted by the
        // border width into borderRect.
        shaderMatrix.postTranslate((Math.round(dx) + mBorderWidth).toFloat(), (Math.round(dy) + mBorderWidth).toFloat())

        // refreshShader assigns shader just before calling this method, so it is non-null here.
        shader!!.setLocalMatrix(shaderMatrix)
    }

    /**
     * Returns a BitmapDrawable's bitmap and null for any other drawable, including null.
     */
    fun extractBitmap(drawable: Drawable?): Bitmap? {
        return if (drawable != null && drawable is BitmapDrawable) drawable.bitmap else null

    }

    companion object {

        private val defaultScaleType = ImageView.ScaleType.CENTER_CROP

        private val defaultConfig = Bitmap.Config.ARGB_8888
    }

    /**
     * A new radius refreshes the shader and redraws; setting the same value does nothing.
     */
    var roundConerRadius: Int
        get() = this.mRoundConerRadius
        set(radius) {
            if (radius == this.mRoundConerRadius) {
                return
            }

            this.mRoundConerRadius = radius
            refreshShader()
        }

    /**
     * Border width changes both borderRect and the stroke width, so everything is rebuilt.
     */
    var borderWidth: Int
        get() = this.mBorderWidth
        set(width) {
            if (width == this.mBorderWidth) {
                return
            }

            this.mBorderWidth = width
            refreshShader()
        }

    /**
     * Colour affects only borderPaint, so the paint is updated and the view redrawn without
     * rebuilding the shader.
     */
    var borderColor: Int
        get() = this.mBorderColor
        set(color) {
            if (color == this.mBorderColor) {
                return
            }

            this.mBorderColor = color
            borderPaint.color = this.mBorderColor
            invalidate()
        }
}
