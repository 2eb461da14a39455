package com.dorvarex.callme.commonresource.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A random match handed from the match screens to the live room: the match id, the room's sid,
 * the matched user and the video shown while connecting.
 */
@Parcelize
data class MatchInfoBean(
    val matchId: Long = 0L,
    val sid: Long = 0L,
    val inviteUid: Long = 0L,
    val video_url: String? = null
) : Parcelable
