package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * Bans or lifts the bans of senders (businessType "ban" or "unban").
 */
@ProguardKeepClass
data class ImBusinessBanEvent(var businessType: String = "", var data: List<BanItem>? = null) {
    data class BanItem(var uid: Long = 0, var endDate: Long = 0)
}
