/*
 * Shows a title row whose text, text color and back icon come from XML attributes, and forwards
 * taps on the back view to a single BackListener. The status-bar margin is not applied
 * automatically: callers invoke applyStatusBarMargin, which works only under a ConstraintLayout
 * parent.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.DisplayUtils

import kotlinx.android.synthetic.main.framework_common_title.view.*

class CommonTitleView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    set,
    defStyleAttr
) {

    private var backListener: BackListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.framework_common_title, this)

        val titleArray = context.obtainStyledAttributes(set, R.styleable.CommonTitleView)
        if (titleArray != null) {
            val titleText = titleArray.getString(R.styleable.CommonTitleView_titleText)
            titleView.text = titleText
            val titleColor = titleArray.getColor(
                R.styleable.CommonTitleView_titleTextColor,
                resources.getColor(R.color.black_1A1A1A)
            )
            titleView.setTextColor(titleColor)
            val backIcon = titleArray.getDrawable(R.styleable.CommonTitleView_back_icon)
            // Without a back_icon attribute, the icon from the inflated layout stays.
            if (backIcon != null) {
                back_icon.setImageDrawable(backIcon)
            }
            titleArray.recycle()
        }
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps before setBackListener is called do nothing, and a later setBackListener
                // replaces the earlier listener.
                backListener?.onBackPress()
            }
        })
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setBackListener(listener: BackListener) {
        this.backListener = listener
    }

    fun applyStatusBarMargin() {
        (layoutParams as ConstraintLayout.LayoutParams).apply {
            // The top margin becomes the status bar height and the other three margins become 0.
            // Reassigning layoutParams makes the change take effect.
            setMargins(0, DisplayUtils.getStatusBarHeightReflect(context), 0, 0)
            layoutParams = this
        }
    }

    fun interface BackListener {
        fun onBackPress()
    }

}
