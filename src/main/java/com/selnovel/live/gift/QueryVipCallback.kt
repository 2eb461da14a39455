package com.selnovel.live.gift

import com.selnovel.live.gift.bean.VipStatusBean

/**
 * Gets the user's VIP state once it is loaded; null when it could not be loaded.
 */
interface QueryVipCallback {
    fun vipLoaded(vipStatusBean: VipStatusBean?)
}
