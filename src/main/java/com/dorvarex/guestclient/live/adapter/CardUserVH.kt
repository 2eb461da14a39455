/*
 * RecyclerView holder that finds card_user_view once, when it is built, so binding code can reach
 * the typed CardPageView directly.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.live.view.CardPageView

class CardUserVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardView:CardPageView<CardUserBean> = itemView.findViewById(AppResources.IdRes2.card_user_view)
}
