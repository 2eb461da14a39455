/*
 * Feeds a ViewPager with one OnlineUserFragment per recognized tab and supplies the tab titles.
 * setTabs rebuilds the page and title lists together, bumps a generation counter, then notifies
 * the pager. getItemId folds that generation into every id, and getItemPosition always returns
 * POSITION_NONE. Together these make the pager drop the old pages after a rebuild and ask for new
 * fragments, rather than reuse cached ones at the same positions.
 */
package com.dorvarex.hostclient.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.home.OnlineUserFragment

class OnlinePagerAdapter(private var context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments = mutableListOf<BaseFragment>()
    private val tabs = mutableListOf<OnlineTabTittleBean>()
    private var generation = 0

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Generation fills the upper 32 bits and position the lower 32. For example, generation 2 and
     * position 1 give 0x200000001. FragmentPagerAdapter finds existing fragments by a tag built
     * from this id, so each rebuild gets new tags.
     */
    override fun getItemId(position: Int): Long = (generation.toLong() shl 32) or position.toLong()

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE


    override fun getCount(): Int = fragments.size


    override fun getPageTitle(position: Int): CharSequence? {
        // Positions past the title list get a placeholder title instead of an index error.
        if (position > tabs.size - 1)
            return "default$position"
        return tabs[position].name
    }


    private fun addFragment(fragment: BaseFragment) {
        fragments.add(fragment)
    }

    fun setTabs(list: List<OnlineTabTittleBean>?) {
        // A null or empty list leaves the current pages and titles as they are and sends no
        // notification.
        if (list.isNullOrEmpty()) return

        fragments.clear()
        // Incremented before the lists are rebuilt so every id handed out afterwards differs from
        // the old ones.
        generation++
        val kept = mutableListOf<OnlineTabTittleBean>()

        // Only tabs with a known name get a page; unknown names are skipped
        list.forEach {
            val curName = it.name
            // Names are compared with localized strings, so they must match the text of the
            // current locale.
            val tag = when (curName) {
                context.getString(R.string.common_res_tab_all) -> {
                    "TAG_PAGE_ALL_ONLINE"
                }
                context.getString(R.string.common_res_tab_paid) -> {
                    "TAG_PAGE_PAID_ONLINE"
                }
                else -> {
                    null
                }
            }

            if (!tag.isNullOrEmpty()) {
                addFragment(OnlineUserFragment.newInstance(tag))
                kept.add(it)
            }
        }

        tabs.clear()
        // Keeps the entries that got pages, so tabs never outnumbers pages. E.g. three
        // entries with one unknown name give two pages and the two known entries.
        tabs.addAll(kept)

        notifyDataSetChanged()
    }
}
