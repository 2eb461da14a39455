/*
 * Holds the views of one call-record row, each found once by id when the holder is built, so
 * binding code reads fields instead of searching the layout again.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.guestclient.R
import tv.athena.widget.image.CircleImageView

/**
 * Each property has a non-null type, so an inflated layout that lacks one of these ids throws here
 * while the holder is constructed.
 */
class CallRecordVH (view: View) : RecyclerView.ViewHolder(view) {
    val avatarView: CircleImageView = view.findViewById(R.id.iv_avatar)
    val onlineState: TextView = view.findViewById(R.id.tv_online_state)
    val name: TextView = view.findViewById(R.id.tv_name)
    val callState: TextView = view.findViewById(R.id.tv_call_state)
    val sex: TextView = view.findViewById(R.id.tv_sex)
    val countryFlag: ImageView = view.findViewById(R.id.tv_country_flag)
    val country: TextView = view.findViewById(R.id.tv_country)
    val date: TextView = view.findViewById(R.id.tv_date)
    val gold: TextView = view.findViewById(R.id.tv_gold)
    // bonus mission
    val bonusMission:TextView = view.findViewById(R.id.bonus_mission)
}
