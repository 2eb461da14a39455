/*
 * Collects every descendant of a ViewGroup depth-first, with each parent listed before its
 * children, and leaves out the receiver itself.
 */
package com.dorvarex.callme.framework.util

import android.view.View
import android.view.ViewGroup

fun ViewGroup.getAllChildViews(): List<View> {
    val views = mutableListOf<View>()
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        views.add(child)
        if (child is ViewGroup) {
            views.addAll(child.getAllChildViews())
        }
    }
    return views
}
