/*
 * setViewPager builds one tab per title and ties currentTab to the pager both ways: a tap sets the
 * pager's item, and a page change from swiping sets currentTab. Each write to currentTab restyles
 * every title, bold black for the current tab and gray for the rest. Each tab is a LinearLayout
 * whose child 0 is the title and child 1 the icon, the layout that getIconView and
 * updateTabSelection rely on.
 */
package com.dorvarex.callme.framework.widget.flycotablayout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.widget.flycotablayout.listener.OnTabSelectListener

/**
 * A strip of tab titles bound to a ViewPager: a tap selects the tab and tells the listener. Each
 * tab has a title and an icon beside it, hidden until a caller shows it.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val tabsContainer = LinearLayout(context)
    private var listener: OnTabSelectListener? = null
    private var viewPager: ViewPager? = null
    /**
     * One instance, so setViewPager can remove it from an earlier pager before adding it to a new
     * one.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentTab = position
        }
    }

    var currentTab = 0
        set(value) {
            field = value
            updateTabSelection()
        }

    init {
        isFillViewport = true
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    fun setViewPager(viewPager: ViewPager, titles: Array<String>) {
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        tabsContainer.removeAllViews()
        // Zero width with weight 1 splits the strip's width evenly across the tabs.
        titles.forEachIndexed { position, title -> tabsContainer.addView(newTab(position, title), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)) }
        // Set after the tabs exist, so the styling reaches them.
        currentTab = viewPager.currentItem
    }

    /** The icon beside the title of the tab at position, or null when there is no such tab. */
    fun getIconView(position: Int): ImageView? = (tabsContainer.getChildAt(position) as? LinearLayout)?.getChildAt(1) as? ImageView

    private fun newTab(position: Int, title: String): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        addView(TextView(context).apply { text = title })
        addView(ImageView(context).apply { visibility = View.GONE })
        setOnClickListener {
            // A tap on the current tab only reports a reselect. Otherwise the pager's item is set
            // first, and its page listener may already set currentTab. onTabSelect comes from taps
            // only, never from swipes.
            if (currentTab == position) {
                listener?.onTabReselect(position)
            } else {
                viewPager?.currentItem = position
                currentTab = position
                listener?.onTabSelect(position)
            }
        }
    }

    private fun updateTabSelection() {
        for (i in 0 until tabsContainer.childCount) {
            val title = (tabsContainer.getChildAt(i) as LinearLayout).getChildAt(0) as TextView
            title.setTextColor(if (i == currentTab) Color.BLACK else Color.GRAY)
            title.typeface = if (i == currentTab) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
