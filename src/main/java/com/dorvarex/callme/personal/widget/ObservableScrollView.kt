package com.dorvarex.callme.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that tells its listener each scroll change, so a page can fade its toolbar in.
 */
class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnObservableScrollViewListener {
        fun onObservableScrollViewListener(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var listener: OnObservableScrollViewListener? = null

    fun setOnObservableScrollViewListener(listener: OnObservableScrollViewListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onObservableScrollViewListener(l, t, oldl, oldt)
    }
}
