/*
 * Layout manager that wraps the standard child layout, catches any IndexOutOfBoundsException it
 * throws and logs it, so that layout pass ends without rethrowing.
 */
package com.im.hide.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.log.Logger2

class SafeLinearLayoutManager(context : Context, private val activity : ChatActivity) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler : RecyclerView.Recycler?,
                                  state : RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e : IndexOutOfBoundsException) {
            Logger2.error("ChatActivity", "IndexOutOfBoundsException in RecyclerView happens, ignore.")
        }
    }
}
