package com.im.hide.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.im.hide.conversation.host.HostConversationFragment
import com.im.hide.conversation.host.HostPaidFragment
import com.im.hide.conversation.host.HostRewardFragment
import com.im.hide.model.ChatTabTittleBean

class HostIMViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<BaseFragment>()
    private val tabTitles = ArrayList<ChatTabTittleBean>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (position > tabTitles.size - 1) {
            return "default" +position.toString()
        } else {
            return tabTitles[position].name
        }
    }

    private fun addFragment(fragment: BaseFragment) {
        fragments.add(fragment)
    }

    fun updateTabs(list: List<ChatTabTittleBean>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        fragments.clear()

        addFragment(HostConversationFragment.newInstance())
        addFragment(HostRewardFragment.newInstance())
        addFragment(HostPaidFragment.newInstance())
        tabTitles.clear()
        tabTitles.addAll(list)
        notifyDataSetChanged()

    }
}
