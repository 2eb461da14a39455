/*
 * Draws a filled circle inside a square view, painted with either a vertical linear gradient or a
 * radial gradient between two colours. The colours, gradient kind and alpha come from XML
 * attributes or the field defaults. onMeasure squares the view, records the side and puts the
 * matching shader on the shared paint. onDraw then fills the circle at the current alpha, so
 * nothing is drawn before a measure pass.
 */
package com.selnovel.live.gift.combo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.util.AttributeSet
import android.view.View
import com.selnovel.live.gift.R

class GradientCircleView : View {

    var mWidth: Int? = null
    var mHeight: Int? = null
    var mContext: Context? = null
    //渐变
    var linearGradient: LinearGradient? = null
    var radialGradient: RadialGradient? = null
    /**
     * Shared by onMeasure, which sets its shader, and onDraw, which sets its alpha and fills with
     * it.
     */
    var paint: Paint? = Paint()
    //背景透明度
    var alpha: Int = 0
    //渐变的开始颜色
    var startColor =
        Color.parseColor("#FF5746")
    //渐变的结束颜色
    var endColor =
        Color.parseColor("#FF7333")
    //type=1线性渐变  type=2放射渐变
    var type =
        1

    constructor(context: Context) : super(context) {
        mContext = context
        paint?.setAntiAlias(true)
        paint?.setStyle(Paint.Style.FILL)
    }

    constructor(context: Context,  attrs:  AttributeSet) : super(context, attrs) {
        mContext = context
        paint?.setAntiAlias(true)
        paint?.setStyle(Paint.Style.FILL)
        var a = context.obtainStyledAttributes(attrs, R.styleable.GradientCircleView)
        alpha = a.getInt(R.styleable.GradientCircleView_bgAlpha, 0)
        // Clamps the XML alpha into 0..255, so 300 becomes 255 and -5 becomes 0.
        alpha = if (alpha > 255) 255 else alpha
        alpha = if (alpha < 0) 0 else alpha
        startColor = a.getColor(R.styleable.GradientCircleView_startColor, Color.parseColor("#FF5746"))
        endColor = a.getColor(R.styleable.GradientCircleView_endColor, Color.parseColor("#FF7333"))
        // Defaults to linear when the attribute is missing; a value other than 1 or 2 means
        // onMeasure sets no shader.
        type = a.getInt(R.styleable.GradientCircleView_gtype, linearType)
        a.recycle()
    }

    fun setBgAlpha(alpha: Int) {
        this.alpha = alpha
    }

    override protected fun onDraw( canvas:  Canvas?) {
        super.onDraw(canvas)
        paint?.setAlpha(alpha)
        // The side gives both the centre and the radius: side 200 draws a circle centred at (100,
        // 100) with radius 100.
        mWidth?.let {
            canvas?.drawCircle((it.toFloat() / 2), (it.toFloat() / 2), (it.toFloat() / 2), paint)
        }
    }

    override protected fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = measuredHeight
        var width = measuredWidth
        // Takes the smaller measured dimension as the side, so 300 wide by 200 high becomes 200 by
        // 200.
        if (height >= width) {
            height = width
        }
        setMeasuredDimension(height, height)
        mHeight = height
        mWidth = height
        if (type == linearType) {
            // Built only once, so later measures keep the size from the first pass; it runs from
            // (0,0) down to (0,side).
            if (null == linearGradient) {
                linearGradient = LinearGradient(
                    0f, 0f, 0f, mHeight?.toFloat()?.let {
                        it
                    }!!, startColor, endColor, android.graphics.Shader.TileMode.MIRROR
                )
            }

            paint?.let {
                it.shader = linearGradient
            }

        } else if (type == radialType) {
            // Centred in the square, with a radius of half the side.
            if (null == radialGradient) {
                radialGradient = RadialGradient(
                    mWidth?.toFloat()?.let {
                        it
                    }!!.div(2), mHeight?.toFloat()?.let {
                        it
                    }!!.div(2), mWidth?.toFloat()?.let {
                        it
                    }!!.div(2), startColor, endColor, android.graphics.Shader.TileMode.MIRROR
                )
            }
            paint?.let {
                it.shader = radialGradient
            }

        }
    }

    companion object {

        //线性渐变
        private val linearType =
            1
        //放射渐变
        private val radialType =
            2
    }
}
