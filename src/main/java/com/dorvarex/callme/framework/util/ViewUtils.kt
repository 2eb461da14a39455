/*
 * Sets several views to VISIBLE or GONE together; GONE views take no layout space.
 */
package com.dorvarex.callme.framework.util

import android.view.View

object ViewUtils {

    fun setViewsVisible(visible: Boolean, vararg views: View) {
        views.forEach {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
