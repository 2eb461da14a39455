package com.selnovel.live.gift.adapter

import com.selnovel.live.gift.R

/**
 * Same rows as BaseCoinsAdapter, but inflated from the bottom recharge layout.
 */
class BottomRechargeAdapter protected constructor() : BaseCoinsAdapter(null, null!!) {
    override val layoutId: Int
        get() = R.layout.bottom_recharge_coins_item
}
