/*
 * Gives BaseCoinsAdapter's shared coin-row binding the bottom_recharge_coins_item layout and
 * changes nothing else.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.ProductItem

class BottomRechargeAdapter(context: Context?, data: List<ProductItem>) : BaseCoinsAdapter(context, data) {
    override val layoutId: Int
        get() = R.layout.bottom_recharge_coins_item
}
