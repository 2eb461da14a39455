/*
 * Provides a tab text view that can build a two-state text color list for selected and unselected
 * tabs.
 */
package com.dorvarex.callme.framework.widget.recyclertablayout

import android.content.Context
import android.content.res.ColorStateList

import androidx.appcompat.widget.AppCompatTextView

class DefaultTabTextView(context: Context?) : AppCompatTextView(context!!) {

    /**
     * The list uses the first spec that matches, and the empty spec matches any state, so selected
     * is listed first.
     */
    fun createTextColor(defaultTextColor: Int, selectedTextColor: Int): ColorStateList {
        val states = arrayOfNulls<IntArray>(2)
        val colors = IntArray(2)
        var i = 0
        states[i] = SELECTED_STATE_SET
        colors[i] = selectedTextColor
        states[++i] = EMPTY_STATE_SET//这里EMPTY_STATE_SET要放在最后
        colors[i] = defaultTextColor
        return ColorStateList(states, colors)
    }
}
