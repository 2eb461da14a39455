/*
 * Holds one user's data as read from JSON by Gson; state, nickName and hasBuyVip map to
 * differently named JSON keys, and onlineTime has no default.
 */
package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming these fields, which Gson matches to JSON keys by name.
 */
@Keep
data class ListUserBean constructor(
    var uid: Long = 0,
    @SerializedName("byte")
    var state: Byte? = null,
    @SerializedName("nickname")
    var nickName: String? = "",
    var birthday: Long = 0,
    var age: Int = 0,
    var sex: Int = 0,
    var regionKey: String? = null,
    var region: String? = null,
    var avatar: String? = "",
    @SerializedName("charge")
    var charge: Boolean = false,
    @SerializedName("vip")
    var hasBuyVip: Boolean = false,
    var balance: Long = 0,
    var onlineTime: Long,
    var regionIcon: String? = null,
    var bonusTips: BonusTipsBean? = null
)
