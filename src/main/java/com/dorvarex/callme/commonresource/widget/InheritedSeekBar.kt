/*
 * Extends the support SeekBar with two optional features switched on by XML attributes: drawing
 * the current progress number above the thumb, and giving that text a shadow. readAttributes runs
 * once during construction and configures the shared textPaint. onDraw lets the stock bar draw
 * first and then uses that paint to draw the number. Below API 23, onSizeChanged re-centres the
 * thumb and track vertically. It uses ProgressBar's private maximum track height, read by
 * reflection.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.dorvarex.callme.commonresource.CommonResourceIds

/**
 * 一些修复和自定义属性
 *
 * 问题修复：
 * 1. Android6.0以下seekbar高度不一致场景；
 *
 * 自定义属性：
 * 1. 在seekbar上方绘制进度值；
 *
 * 已知问题：
 * 1. 未支持文字的没有内外描边；
 */
class InheritedSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatSeekBar(context, attrs, defStyle) {

    // with text
    private var withText: Boolean = false
    private var textSize: Float = 0F
    private var textColor: Int = Color.BLACK
    private var textMarginBottom: Int = 0

    // with shadow
    private var withTextShadow: Boolean = false
    private var textShadowColor: Int = Color.BLACK
    private var textShadowRadius: Int = 0
    private var textShadowOffsetX: Int = 0
    private var textShadowOffsetY: Int = 0

    /**
     * Set up only in readAttributes and reused for every progress label.
     */
    private val textPaint: Paint = Paint()

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, CommonResourceIds.Styleable.InheritedSeekBar)
        withText = ta.getBoolean(CommonResourceIds.Styleable.InheritedSeekBar_withText, false)

        if (withText) {
            // The fallback is 12sp converted to whole pixels with the current display metrics, for
            // example 36 px when the font scale factor is 3.
            textSize = ta.getDimensionPixelSize(CommonResourceIds.Styleable.InheritedSeekBar_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, context.resources.displayMetrics).toInt()).toFloat()
            textColor = ta.getColor(CommonResourceIds.Styleable.InheritedSeekBar_textColor, textColor)
            textMarginBottom = ta.getDimensionPixelSize(CommonResourceIds.Styleable.InheritedSeekBar_textMarginBottom, 0)
        }

        withTextShadow = ta.getBoolean(CommonResourceIds.Styleable.InheritedSeekBar_withTextShadow, false)

        if (withTextShadow) {
            textShadowColor = ta.getColor(CommonResourceIds.Styleable.InheritedSeekBar_textShadowColor, textShadowColor)
            textShadowRadius = ta.getDimensionPixelSize(CommonResourceIds.Styleable.InheritedSeekBar_textShadowRadius, 0)
            textShadowOffsetX = ta.getDimensionPixelOffset(CommonResourceIds.Styleable.InheritedSeekBar_textShadowOffsetX, 0)
            textShadowOffsetY = ta.getDimensionPixelOffset(CommonResourceIds.Styleable.InheritedSeekBar_textShadowOffsetY, 0)
        }

        // Recycled before the paint is configured; every value needed has already been copied into
        // fields.
        ta.recycle()

        if (withText) {
            textPaint.textSize = textSize
            textPaint.color = textColor
            textPaint.textAlign = Paint.Align.CENTER
        }

        // The shadow is set even when withText is false, but then nothing is drawn with this
        // paint.
        if (withTextShadow) {
            textPaint.setShadowLayer(textShadowRadius.toFloat(), textShadowOffsetX.toFloat(), textShadowOffsetY.toFloat(), textShadowColor)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (withText) {
            drawSeekValue(canvas)
        }
    }

    /**
     * 绘制进度值文字
     */
    private fun drawSeekValue(canvas: Canvas) {
        // The canvas state is saved and restored around the label, so drawing after it is
        // unaffected.
        val canvasToSave = canvas.save()

        // The baseline sits textMarginBottom pixels above the thumb's top edge, so it relies on
        // thumb bounds already set by layout.
        val textStartY = thumb.bounds.top
        // Maps progress onto the track between the paddings. With paddingStart 20, width 220,
        // paddingEnd 20 and progress 50 of max 100, x is 20 + 0.5 × 180 = 110, and CENTER
        // alignment puts the middle of the number there.
        val textStartX = paddingStart.toFloat() + (progress.toFloat() / max) * (width - paddingStart - paddingEnd)

        val text = progress.toString()
        canvas.drawText(text, textStartX, textStartY - textMarginBottom.toFloat(), textPaint)

        canvas.restoreToCount(canvasToSave)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 手动将thumb和progress的bounds重新设置一下
            try {
                // If the private field cannot be read, the exception is printed and the superclass
                // bounds stay as they are.
                val mMaxHeightField = ProgressBar::class.java.getDeclaredField("mMaxHeight")
                mMaxHeightField.isAccessible = true
                val mMaxHeight = mMaxHeightField.get(this)
                if (mMaxHeight is Int) {
                    val thumbBounds = thumb.bounds
                    val thumbTop = (height - thumb.intrinsicHeight) / 2
                    val progressBounds = progressDrawable.bounds
                    // Thumb and track keep their horizontal bounds and are centred vertically.
                    // With height 60 and a 30 px thumb, thumbTop is 15; with mMaxHeight 4,
                    // progressTop is 28 and the track becomes exactly 4 px tall.
                    val progressTop = ((height - mMaxHeight) / 2)
                    thumb.setBounds(thumbBounds.left, thumbTop, thumbBounds.right, thumbTop + (thumbBounds.bottom - thumbBounds.top))
                    progressDrawable.setBounds(progressBounds.left, progressTop, progressBounds.right, progressTop + mMaxHeight)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
