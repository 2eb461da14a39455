package com.selnovel.live.gift.svgagift

/**
 * A user's entrance as its animation shows it: the animation's address, and the name (in its
 * colour) and avatar filled into the animation's layers.
 */
data class EntranceInfo(
    val svgaUrl: String?,
    val userName: String,
    val nameColor: String?,
    val avatarUrl: String
)
