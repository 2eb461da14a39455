package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button that ripples where it is pressed, over the background it has.
 */
class RippleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isClickable = true
        background = RippleDrawable(ColorStateList.valueOf(Color.parseColor("#33000000")), background, null)
    }
}
