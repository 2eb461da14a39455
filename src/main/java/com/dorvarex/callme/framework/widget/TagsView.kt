/*
 * Shows a titled list of tag chips in flexboxLayout from layout_tags. setTags rebuilds every chip
 * from the given list. While collapsed and the list holds more than maxTagNum items, only the
 * first maxTagNum chips appear, followed by an expand button. A click on that button flips
 * collapsed and calls setTags again with the same list. Title, option text and option colour come
 * from XML attributes, and maxTagNum defaults to 6.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.framework.util.ViewLayoutUtil.setViewMargins
import kotlinx.android.synthetic.main.layout_tags.view.*

class TagsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                         defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val tag = "TagsView"

    var defalutTextColor = Color.parseColor("#666666")
    var selectTextColor = Color.parseColor("#ffb340")

    // Read by setTags; changing it directly takes effect only on the next setTags call.
    var collapsed = true
    var maxTagNum = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tags, this)

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TagsView, defStyleAttr, 0)
        maxTagNum = typeArray.getInt(R.styleable.TagsView_maxTagNum, 6)

        tv_tag_name.text = typeArray.getString(R.styleable.TagsView_tagName)
        tv_option.text = typeArray.getString(R.styleable.TagsView_optionName)
        tv_option.setTextColor(typeArray.getColor(R.styleable.TagsView_optionColor, defalutTextColor))

        typeArray.recycle()
    }

    // Clears and rebuilds all chips. Example: with maxTagNum 6 and 8 items, a collapsed view shows
    // 6 chips plus the button; after a click it shows all 8 and no button.
    fun setTags(data: MutableList<TagItem>) {
        visibility = View.VISIBLE

        if (flexboxLayout.childCount > 0) {
            flexboxLayout.removeAllViews()
        }

        var temp = if (collapsed && data.size > maxTagNum) {
            // subList is a view over data, not a copy, so data must keep its size while the chips
            // are built.
            data.subList(0, maxTagNum)
        } else {
            data
        }

        for (tag in temp) {
            val textView = TextView(context)
            textView.setTextColor(if (tag.isSelected) selectTextColor else defalutTextColor)
            textView.setBackgroundResource(if (tag.isSelected) R.drawable.shape_orange_stoke_rad_half else R.drawable.shape_grey_stoke_rad_half)
            textView.textSize = 13f

            textView.setPaddingRelative(DisplayUtils.dipToPx( 12),
                DisplayUtils.dipToPx( 7),
                DisplayUtils.dipToPx( 12),
                DisplayUtils.dipToPx( 7))

            // A count of 0 or more is appended after two spaces and an x; a negative count shows
            // only the name.
            if (-1 < tag.count) {

                val ss = SpannableString(tag.name + "  x" + tag.count)
                val colorSpan = ForegroundColorSpan(selectTextColor)
                // The span starts after the name and the two spaces, so only the x and the count
                // get selectTextColor. For name "Java" and count 3 the text is "Java  x3" and the
                // span covers indices 6 to 8.
                ss.setSpan(colorSpan, tag.name.length + 2, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.text = ss
            } else {
                textView.text = tag.name
            }

            flexboxLayout.addView(textView)
            setViewMargins(textView, 0,
                DisplayUtils.dipToPx( 12),
                DisplayUtils.dipToPx( 8), 0)
        }

        // The button is added only when chips were cut off, and it sits after the last visible
        // chip.
        if (data.size > maxTagNum && collapsed) {
            val tagImg = ImageView(context)
            tagImg.setBackgroundResource(R.drawable.shape_grey_stoke_rad_half)
            tagImg.setImageResource(R.drawable.ico_tag_open)
            tagImg.rotation = if (collapsed) 0f else 180f

            // The listener keeps the same data list, so each toggle rebuilds from it.
            tagImg.setOnClickListener {
                collapsed = !collapsed
                setTags(data)
            }

            tagImg.setPaddingRelative(DisplayUtils.dipToPx( 12),
                DisplayUtils.dipToPx( 7),
                DisplayUtils.dipToPx( 12),
                DisplayUtils.dipToPx( 7))

            flexboxLayout.addView(tagImg)
            setViewMargins(tagImg, 0,
                DisplayUtils.dipToPx( 12),
                DisplayUtils.dipToPx( 8), 0)
        }
    }
}
