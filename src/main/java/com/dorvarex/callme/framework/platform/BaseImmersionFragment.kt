package com.dorvarex.callme.framework.platform

/**
 * A fragment that sets the system bars for itself each time it becomes visible; subclasses set
 * their colours in initImmersionBar.
 */
open class BaseImmersionFragment : BaseFragment() {

    open fun initImmersionBar() {}

    override fun onVisible() {
        super.onVisible()
        initImmersionBar()
    }
}
