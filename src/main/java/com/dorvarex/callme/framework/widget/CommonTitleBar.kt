/*
 * Pushes the title bar below the status bar by giving it a top margin equal to the status bar
 * height on first attach. It expects a LinearLayout parent, since the layout params are cast to
 * LinearLayout.LayoutParams.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.dorvarex.callme.framework.util.DisplayUtils

import tv.athena.widget.titlebar.SimpleTitleBar

class CommonTitleBar : SimpleTitleBar {

    private var marginApplied = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag stops later re-attaches from setting the margin again. setMargins also zeroes
        // the left, right and bottom margins.
        if (!marginApplied) {
            marginApplied = true
            (layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(0, DisplayUtils.getStatusBarHeightReflect(getContext()), 0, 0)
                layoutParams = this
            }
        }
    }
}
