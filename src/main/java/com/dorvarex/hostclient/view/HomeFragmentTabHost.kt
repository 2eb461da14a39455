package com.dorvarex.hostclient.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTabHost

/**
 * The homes' tab host: a FragmentTabHost whose tab clicks go through an OnTabClickListener, which
 * selects the clicked tab unless it is overridden.
 */
class HomeFragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FragmentTabHost(context, attrs) {

    private var tabClickListener: OnTabClickListener = object : OnTabClickListener {}
    private var manager: FragmentManager? = null
    val tabs = ArrayList<TabInfo>()

    /** A tab by its tag; its fragment is the one the host has attached under that tag, if any. */
    inner class TabInfo(val tag: String) {
        val fragment: Fragment?
            get() = manager?.findFragmentByTag(tag)
    }

    interface OnTabClickListener {
        fun onTabClick(host: HomeFragmentTabHost, view: View, index: Int) {
            host.currentTab = index
        }
    }

    fun setOnTabClickListener(listener: OnTabClickListener) {
        tabClickListener = listener
    }

    override fun setup(context: Context, manager: FragmentManager, containerId: Int) {
        super.setup(context, manager, containerId)
        this.manager = manager
    }

    override fun addTab(tabSpec: TabSpec, clss: Class<*>, args: Bundle?) {
        super.addTab(tabSpec, clss, args)
        tabs.add(TabInfo(tabSpec.tag))
        val index = tabWidget.tabCount - 1
        val tabView = tabWidget.getChildTabViewAt(index)
        tabView.setOnClickListener { tabClickListener.onTabClick(this, it, index) }
    }
}
