/*
 * Serves a fixed list of already-built fragments to a ViewPager2, one page per list entry,
 * returning the list's own instance for each position rather than building a new one.
 */
package com.dorvarex.callme.personal.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class PhotoBrowserPageAdapter(activity: FragmentActivity, listViews: List<Fragment>) : FragmentStateAdapter(activity) {

    companion object {
        private const val TAG = "PhotoBrowserPageAdapter"
    }

    private val fragments = listViews

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

}
