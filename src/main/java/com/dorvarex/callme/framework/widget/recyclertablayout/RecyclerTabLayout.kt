package com.dorvarex.callme.framework.widget.recyclertablayout

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal strip of tabs; its adapter draws them and knows which one is selected.
 */
class RecyclerTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var tabAdapter: BaseTabAdapter<*>? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setTabAdapter(adapter: BaseTabAdapter<*>) {
        tabAdapter = adapter
        this.adapter = adapter
    }

    fun setCurrentItem(position: Int, smoothScroll: Boolean) {
        val adapter = tabAdapter ?: return
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        if (smoothScroll) smoothScrollToPosition(position) else scrollToPosition(position)
    }
}
