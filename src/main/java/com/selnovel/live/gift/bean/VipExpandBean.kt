package com.selnovel.live.gift.bean

/**
 * The JSON extras of a VIP product: its period ("1 Week", "3 Months", "1 Year"), text, free days
 * and the unit of its price.
 */
class VipExpandBean(
    val period: String? = null,
    val desc: String? = null,
    val freeDays: String? = null,
    val timeUnit: String? = null
)
