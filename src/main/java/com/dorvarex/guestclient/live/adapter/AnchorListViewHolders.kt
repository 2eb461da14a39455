package com.dorvarex.guestclient.live.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds an anchor card of the anchor list. */
class AnchorVH(itemView: View) : RecyclerView.ViewHolder(itemView)

/** Holds the promotion banner of the anchor list. */
class BannerVH(itemView: View) : RecyclerView.ViewHolder(itemView)

/** Holds the empty page shown when the anchor list has no anchors. */
class EmptyPageVH(itemView: View) : RecyclerView.ViewHolder(itemView)

/** Holds the empty row of the call records. */
class EmptyVH(itemView: View) : RecyclerView.ViewHolder(itemView)
