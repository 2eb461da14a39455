/*
 * Forwards a tap on an anchor card to the adapter's listener, passing the bean and the position
 * captured when the card was bound. Nothing happens if listener is null.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class BeanClickListener(
    private val bean: AnchorBean,
    private val adapter: AnchorListAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.clickAnchor(position, bean)
    }
}
