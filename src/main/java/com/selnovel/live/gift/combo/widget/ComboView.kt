/*
 * A tap calls the listener's onClick, then restarts the count. Each tick lowers remaining, shows
 * it, and reposts itself while remaining is above zero; otherwise it calls onCountDownFinished.
 * With COUNT 3 and TICK_MS 1000, the button shows 3, 2, 1 and 0 at 0, 1, 2 and 3 seconds, and the
 * finish call comes at 3 seconds.
 */
package com.selnovel.live.gift.combo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The combo button: a round button that counts down; a tap sends the gift again and restarts the
 * count, the end of the count tells the listener.
 */
class ComboView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnclickListener {
        fun onClick()
        fun onCountDownFinished()
    }

    private var listener: OnclickListener? = null
    private var remaining = 0
    private val countView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(0xFFFFFFFF.toInt())
    }
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            countView.text = remaining.toString()
            if (remaining > 0) postDelayed(this, TICK_MS) else listener?.onCountDownFinished()
        }
    }

    init {
        // The circle is added first, so the count text is drawn on top of it.
        addView(GradientCircleView(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(countView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener {
            listener?.onClick()
            startCountDown()
        }
    }

    fun setListener(listener: OnclickListener?) {
        this.listener = listener
    }

    /** Counts down from the start again. */
    fun startCountDown() {
        // Removing any pending tick first keeps a single tick chain; without it, each extra tap
        // would start another chain and the count would drop faster.
        removeCallbacks(tick)
        remaining = COUNT
        countView.text = remaining.toString()
        postDelayed(tick, TICK_MS)
    }

    override fun onDetachedFromWindow() {
        // Detaching stops the count without calling onCountDownFinished.
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val COUNT = 3
        private const val TICK_MS = 1000L
    }
}
