/*
 * Shows a floating debug view that can be dragged and docked. FloatView's constructor calls
 * inflateLayout, which fills this view from debug_view and looks up clickTv. After each drag,
 * FloatView calls onDockLeft or onDockRight, and each one gives clickTv the background for that
 * edge.
 */
package com.dorvarex.hostclient.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dorvarex.hostclient.AppResources

class DebugView : FloatView {
    private var clickView: View? = null

    /**
     * Needed because FloatView's constructor calls inflateLayout before this class's fields are
     * set up. The "= null" initializer then clears the value found there, so clickView is looked
     * up again.
     */
    init {
        clickView = findViewById(AppResources.id.clickTv)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun inflateLayout(layoutInflater: LayoutInflater) {
        layoutInflater.inflate(AppResources.layout.debug_view, this)
        clickView = findViewById(AppResources.id.clickTv)
    }

    override fun onDockLeft() {
        clickView?.setBackgroundResource(AppResources.drawable.float_order_take_left_bg)
    }

    override fun onDockRight() {
        clickView?.setBackgroundResource(AppResources.drawable.float_order_take_right_bg)
    }
}
