package com.selnovel.live.gift.bean

import com.google.gson.annotations.SerializedName

/**
 * The answer of userHasRegisterVip: whether the user has had a VIP subscription before.
 */
class VipRegeterData(@SerializedName("boolVal") val isBoolVal: Boolean = false)
