package com.dorvarex.callme.framework.widget.recyclertablayout

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal strip of tabs: the tab adapter makes the tabs, and the current item is the
 * adapter's selected position, scrolled into view.
 */
class RecyclerTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var tabAdapter: BaseTabAdapter<*>? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setTabAdapter(adapter: BaseTabAdapter<*>?) {
        tabAdapter = adapter
        this.adapter = adapter
    }

    @JvmOverloads
    fun setCurrentItem(position: Int, smoothScroll: Boolean = false) {
        val adapter = tabAdapter ?: return
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        if (smoothScroll) smoothScrollToPosition(position) else scrollToPosition(position)
    }
}
