/*
 * Builds the tab views of a recycler-based tab strip. Each tab is a centred DefaultTabTextView of
 * up to two lines with an end ellipsis. Its width is either an equal share of the parent or
 * bounded by the min and max widths. Titles come from a fixed list, and a tab shows as selected
 * when its position equals selectedPosition.
 */
package com.dorvarex.callme.framework.widget.recyclertablayout

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

open class DefaultTabAdapter : BaseTabAdapter<DefaultTabAdapter.ViewHolder>() {

    private var paddingLeft: Int = 0
    private var paddingTop: Int = 0
    private var paddingRight: Int = 0
    private var paddingBottom: Int = 0
    private var textAppearance: Int = 0
    private var tintEnabled: Boolean = false
    private var selectedColor: Int = 0
    private var maxWidth: Int = 0
    private var minWidth: Int = 0
    private var backgroundResId: Int = 0
    private var columnCount: Int = 0
    private var titles: List<String> = arrayListOf<String>(
            "TopRoom",
            "LoveLy", "Recommend", "Speak", "Sing", "Scold", "Comfort", "Interesting", "Examination")

    /**
     * 创建viewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val titleView = DefaultTabTextView(parent.context)

        if (tintEnabled) {
            titleView.setTextColor(titleView.createTextColor(titleView.currentTextColor, selectedColor))
        }
        ViewCompat.setPaddingRelative(titleView, paddingLeft, paddingTop, paddingRight, paddingBottom)
        titleView.setTextAppearance(parent.context, textAppearance)
        titleView.gravity = Gravity.CENTER
        titleView.maxLines = 2
        titleView.ellipsize = TextUtils.TruncateAt.END

        // With a column count, the parent width is split evenly and fixed for each tab: a parent
        // measured at 1080 px with 4 columns gives every tab exactly 270 px. Otherwise maxWidth
        // caps the width only when positive, and minWidth is always applied.
        if (columnCount > 0) {
            val width = parent.measuredWidth / columnCount
            titleView.maxWidth = width
            titleView.minWidth = width
        } else {
            if (maxWidth > 0) {
                titleView.maxWidth = maxWidth
            }
            titleView.minWidth = minWidth
        }

        titleView.setTextAppearance(titleView.context, textAppearance)
        // The tint is rebuilt after the text appearance is applied, because that call can replace
        // the text color; the unselected color then comes from the appearance, and the selected
        // one is selectedColor.
        if (tintEnabled) {
            titleView.setTextColor(titleView.createTextColor(titleView.currentTextColor, selectedColor))
        }
        // A resource id of 0 means no background, so the view's default is kept.
        if (backgroundResId != 0) {
            titleView.setBackgroundDrawable(AppCompatResources.getDrawable(titleView.context, backgroundResId))
        }
        titleView.layoutParams = createLayoutParams()
        return ViewHolder(titleView)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleView.text = titles[position]
        // Setting isSelected lets the tint color list and any state-aware background switch to
        // their selected look.
        holder.titleView.isSelected = selectedPosition == position
    }

    override fun getItemCount(): Int = titles.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView as TextView

        init {
            itemView.setOnClickListener {
                adapterPosition
            }
        }
    }

    private fun createLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {

    }
}
