package com.selnovel.live.gift.bean

/**
 * What a recharge is for: the pay channel to offer.
 */
class ChargeParam(val channelId: Int = 0)
