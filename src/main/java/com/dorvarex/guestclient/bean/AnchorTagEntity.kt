package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/**
 * The anchor list's category tags: the default category and the tags after the recommend tab.
 */
@Keep
data class AnchorTagEntity(val defaultCategory: Int = 0, val list: ArrayList<AnchorTagBean>? = null)
