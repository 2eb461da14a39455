/*
 * Shows CardUserBean items as card pages in a RecyclerView. setData stores the list by reference
 * and stamps the camera-preview flag on every item. Each created holder inflates item_card_user,
 * and binding passes the item at a position and the shared listener to that holder's card view.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.view.CardPageView
import com.dorvarex.guestclient.live.view.ICardPageViewListener
import java.util.ArrayList

class CardUserAdapter(private var listener: ICardPageViewListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<CardUserBean>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createCardViewHolder only makes CardUserVH.
        bindItem(holder as CardUserVH, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardViewHolder(parent, viewType)
    }

    /**
     * With isNeedNotify false, the new list is stored without any notify call, so rows refresh
     * only when something else notifies the adapter.
     */
    fun setData(items: ArrayList<CardUserBean>?, showCameraPreview: Boolean, isNeedNotify: Boolean) {
        items?.forEach {
            it.isShowCameraPreview = showCameraPreview
        }
        this.items = items
        Logger2.info("CardUserAdapter", "setData isNeedNotify " + isNeedNotify)
        if (isNeedNotify) {
            notifyDataSetChanged()
        }
    }

    fun createCardViewHolder(parent: ViewGroup, viewType: Int): CardUserVH {
        return CardUserVH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_card_user, parent, false))
    }

    override fun getItemCount()
            : Int {
        return items?.size ?: 0
    }

    private fun getItem(position: Int): CardUserBean? {
        // Returns null for an empty or null list or a position past the end, e.g. size 3 with
        // position 3.
        if (items?.size == 0 || (items?.size ?: 0) <= position) {
            return null
        }
        return items?.get(position)
    }

    fun bindItem(holder: CardUserVH, position: Int) {
        val item = getItem(position)
        holder.cardView?.bindPageData(item, position)
        // The listener is set after bindPageData, so callbacks fired while binding reach the
        // holder's previous listener.
        holder.cardView?.cardPageViewListener = listener
    }
}
