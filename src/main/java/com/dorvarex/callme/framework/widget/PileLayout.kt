/*
 * Lays children out left to right in rows, like a flow layout, but pulls each child pileWidth
 * pixels back over the one before it so they overlap in a pile. onMeasure and onLayout walk the
 * children with the same wrapping rule. A child starts a new row when the running row width plus
 * its margin-inclusive width exceeds the width inside the padding. Every placed child advances the
 * row by its width minus pileWidth. onLayout stores the rows in allViews and lineHeights, then
 * positions them row by row, reversing each row when order is set.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.DisplayUtils

/**
 * 堆叠效果的viewGroup
 */
class PileLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val labels = ArrayList<String>()

    /**
     * Overlap between neighbours in pixels, read from XML with a 10dp default; with 50px-wide
     * children and 10px, the left edges fall 40px apart.
     */
    private val pileWidth: Float

    //存储所有的View
    private val allViews = ArrayList<ArrayList<View>>()

    //每一行的高度
    private val lineHeights = ArrayList<Int>()

    /**
     * When true, each row's children are placed in reverse, so the last child of a row takes the
     * leftmost position.
     */
    private var order = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PileLayout)

        pileWidth = a.getDimension(R.styleable.PileLayout_PileLayout_pileWidth,
                DisplayUtils.dipToPx(10).toFloat())
        order = a.getBoolean(R.styleable.PileLayout_PileLayout_order, false)

        a.recycle()
    }

    /**
     * Worked example with pileWidth 10, 50px children and 120px inside the padding: the first two
     * bring lineWidth to 40 then 80. The third would reach 130, so the row closes at width 80 + 10
     * = 90 and a new row starts at 40. The last child adds pileWidth back too, giving 90, which
     * matches 50 + 40 as onLayout places them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //获得它的父容器为它设置的测量模式和大小
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val cCount = childCount

        //记录自身的宽高
        var width = 0
        var height = 0
        //记录每一行的宽高，用于换行的计算
        var lineWidth = 0f
        var lineHeight = 0
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            //测量子View宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            //得到其子View的LayoutParams
            val lp = child
                    .layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = (child.measuredWidth + lp.leftMargin
                    + lp.rightMargin)
            val childHeight = (child.measuredHeight + lp.topMargin
                    + lp.bottomMargin)

            //如果此加上childWidth发现 宽度 超过 限制，进行换行
            if (lineWidth + childWidth > widthSize - paddingLeft - paddingRight) {

                //这里的宽取决于多个子View中最宽那个
                width = Math.max(width, (lineWidth + pileWidth).toInt())
                // The running width is kept minus pileWidth, and pileWidth is added back when a
                // row closes, so a row counts one overlap less than it has children.
                lineWidth = childWidth - pileWidth//另起新行
                height += lineHeight//对应此行的高度
                lineHeight = childHeight
            } else
            //不换行，继续累加对应的宽
            {
                lineWidth += childWidth - pileWidth
                //行高度计入多个子View中最高那个
                lineHeight = Math.max(lineHeight, childHeight)
            }

            //最后一个，确定了宽、高
            if (i == cCount - 1) {
                // Closes the last row, which the wrap branch never reaches; with no children the
                // loop never runs and the size is just the padding.
                width = Math.max((lineWidth + pileWidth).toInt(), width)
                height += lineHeight
            }
        }

        // An EXACTLY spec from the parent wins; in every other mode, including AT_MOST, the
        // content size plus padding is reported without clamping to the spec size.
        setMeasuredDimension(if (widthMode == View.MeasureSpec.EXACTLY) widthSize else width + paddingLeft + paddingRight,
                if (heightMode == View.MeasureSpec.EXACTLY) heightSize else height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Rows are rebuilt on every layout pass, so both lists are cleared first; otherwise rows
        // from earlier passes would be placed again.
        allViews.clear()
        lineHeights.clear()
        //得到的宽度为viewGroup的宽度。
        val width = width

        var lineWidth = 0f
        var lineHeight = 0

        //记录每一行的所有View
        var lineViews = ArrayList<View>()

        val cCount = childCount

        //遍历所有子View
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            val lp = child
                    .layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // Same wrap test as onMeasure; a first child wider than the available width on its own
            // closes an empty row of height 0 before it.
            if (childWidth + lineWidth > width - paddingRight - paddingLeft) {
                //换行
                lineHeights.add(lineHeight)
                allViews.add(lineViews)

                lineWidth = 0f//重置行宽
                lineViews = ArrayList()
                lineHeight = childHeight
            }
            lineWidth += (childWidth - pileWidth)
            lineHeight = Math.max(lineHeight, childHeight)
            lineViews.add(child)
        }

        //记录最后一行
        lineHeights.add(lineHeight)
        // The last row is never closed inside the loop, so it is added here; with no children this
        // adds one empty row.
        allViews.add(lineViews)

        //得到总的行
        val lineNums = allViews.size

        var left = paddingLeft
        var top = paddingTop
        //循环lineViews，对每一行进行layout
        for (i in 0 until lineNums) { //每行的所有View
            lineViews = allViews[i]//当前行的最大高度
            lineHeight = lineHeights[i]

            // Reverses the stored row in place; allViews is rebuilt on the next pass, so reversals
            // do not pile up between layouts.
            if (order) {
                lineViews.reverse()
            }
            val vsize = lineViews.size
            //遍历当前行所有View，进行layout
            for (j in 0 until vsize) {
                val child = lineViews[j]
                // left advances only for children that are placed, so a GONE child leaves no gap
                // in position.
                if (child.visibility == View.GONE) {
                    continue
                }
                val lp = child.layoutParams as ViewGroup.MarginLayoutParams

                val lc = left + lp.leftMargin
                val tc = top + lp.topMargin
                val rc = lc + child.measuredWidth
                val bc = tc + child.measuredHeight

                child.layout(lc, tc, rc, bc)

                // Advances by the margin-inclusive width minus the truncated integer pileWidth, so
                // the next child's box starts over the tail of this one.
                left += (child.measuredWidth + lp.leftMargin + lp.rightMargin
                        - pileWidth.toInt())
            }
            left = paddingLeft
            // Each row starts back at the left padding, below the tallest margin-inclusive child
            // of the row above.
            top += lineHeight
        }

    }

    /**
     * Only stores the flag; it takes effect on the next layout pass, which this setter does not
     * request.
     */
    fun setOrder(order: Boolean) {
        this.order = order
    }
}
