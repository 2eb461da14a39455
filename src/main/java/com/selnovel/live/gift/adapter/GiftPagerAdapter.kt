/*
 * The pages are the given views themselves. instantiateItem adds the view at position to the
 * container and returns it as its key, isViewFromObject compares by identity, and destroyItem
 * detaches it.
 */
package com.selnovel.live.gift.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * The pages of the gift grid, one view each.
 */
class GiftPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // Only detaches the view; the list still holds it, so the same instance is added again
        // later.
        container.removeView(any as View)
    }
}
