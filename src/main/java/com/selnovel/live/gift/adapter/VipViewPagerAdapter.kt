/*
 * getItem builds a new VipPageFragment from the title, desc and pic of the item at position.
 */
package com.selnovel.live.gift.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selnovel.live.gift.bean.VipIntroduceItem
import com.selnovel.live.gift.page.VipPageFragment

/**
 * The pages of the VIP introduction, one VipPageFragment an item.
 */
class VipViewPagerAdapter(fm: FragmentManager, private val items: List<VipIntroduceItem>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The count is read from the list given at construction.
     */
    override fun getCount() = items.size

    /**
     * FragmentPagerAdapter calls this only when it has no fragment yet for the position; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page is resumed.
     */
    override fun getItem(position: Int): Fragment =
        items[position].let { VipPageFragment.newInstance(it.title, it.desc, it.pic) }
}
