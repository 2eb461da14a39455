/*
 * Told of tab taps: on a new tab, or on the current one again.
 */
package com.dorvarex.callme.framework.widget.flycotablayout.listener

interface OnTabSelectListener {
    fun onTabSelect(position: Int)
    fun onTabReselect(position: Int)
}
