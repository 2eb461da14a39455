package com.selnovel.live.gift.bean

/**
 * What a recharge is for: the product to buy and the pay channel to offer.
 */
class ChargeParam(val productId: String = "", val channelId: Int = 0)
