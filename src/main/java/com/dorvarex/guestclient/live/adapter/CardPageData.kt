package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

/**
 * One page of live cards: the key of the next page and the users on this one.
 */
@Keep
data class CardPageData(val extend: String = "", val userList: ArrayList<CardUserBean>? = null)
