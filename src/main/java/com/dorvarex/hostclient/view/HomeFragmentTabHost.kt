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
 * selects the clicked tab unless it is overridden. A tab's fragment is added the first time the tab
 * is shown and is hidden, keeping its views, while another tab is shown; the tabs are not handed to
 * FragmentTabHost's own switch, which detaches the tab left and so destroys its views.
 */
class HomeFragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FragmentTabHost(context, attrs) {

    private var tabClickListener: OnTabClickListener = object : OnTabClickListener {}
    private var manager: FragmentManager? = null
    private var containerId = 0
    val tabs = ArrayList<TabInfo>()

    /** A tab by its tag; its fragment is the one the host has added under that tag, if any. */
    inner class TabInfo(val tag: String, val clss: Class<out Fragment>, val args: Bundle?) {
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
        this.containerId = containerId
    }

    @Suppress("UNCHECKED_CAST")
    override fun addTab(tabSpec: TabSpec, clss: Class<*>, args: Bundle?) {
        tabs.add(TabInfo(tabSpec.tag, clss as Class<out Fragment>, args))
        addTab(tabSpec.setContent { View(context) })
        val index = tabWidget.tabCount - 1
        val tabView = tabWidget.getChildTabViewAt(index)
        tabView.setOnClickListener { tabClickListener.onTabClick(this, it, index) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showTab(currentTabTag)
    }

    override fun onTabChanged(tabId: String?) {
        if (isAttachedToWindow) showTab(tabId)
        super.onTabChanged(tabId)
    }

    private fun showTab(tag: String?) {
        val transaction = manager!!.beginTransaction()
        for (tab in tabs) {
            val fragment = tab.fragment
            when {
                tab.tag != tag -> fragment?.let { transaction.hide(it) }
                fragment != null -> transaction.show(fragment)
                else -> transaction.add(containerId, tab.clss, tab.args, tab.tag)
            }
        }
        transaction.commit()
        manager!!.executePendingTransactions()
    }
}
