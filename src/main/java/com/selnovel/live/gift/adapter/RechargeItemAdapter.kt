/*
 * Reuses BaseCoinsAdapter's coin-row binding unchanged and only supplies the recharge_coins_item
 * layout for each row.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.ProductItem

class RechargeItemAdapter(context: Context?, data: List<ProductItem>) : BaseCoinsAdapter(context, data) {
    override val layoutId: Int
        get() = R.layout.recharge_coins_item
}
