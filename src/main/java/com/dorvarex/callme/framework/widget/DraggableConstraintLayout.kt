package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A layout the user can drag up and down inside its parent, kept clear of the top and bottom drag
 * paddings; a touch that does not move is a click.
 */
class DraggableConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private var topDragPadding = 0
    private var bottomDragPadding = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawY = 0f
    private var downTranslationY = 0f
    private var dragging = false

    fun setTopDragPadding(padding: Int) {
        topDragPadding = padding
    }

    fun setBottomDragPadding(padding: Int) {
        bottomDragPadding = padding
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        track(event)
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        track(event)
        if (event.actionMasked == MotionEvent.ACTION_UP && !dragging) performClick()
        return true
    }

    private fun track(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawY = event.rawY
                downTranslationY = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downRawY
                if (!dragging && Math.abs(dy) > touchSlop) dragging = true
                if (dragging) translationY = clamp(downTranslationY + dy)
            }
        }
    }

    /** Keeps the layout between the top padding and the parent's bottom less the bottom padding. */
    private fun clamp(translation: Float): Float {
        val parentHeight = (parent as? View)?.height ?: return translation
        val min = (topDragPadding - top).toFloat()
        val max = (parentHeight - bottomDragPadding - bottom).toFloat()
        return if (min > max) translation else translation.coerceIn(min, max)
    }
}
