/*
 * Binds a ProductItem into a coin recharge row. It shows the coin count, the currency symbol
 * joined to the price on the loading button, an optional icon and an optional discount badge. Taps
 * go to whatever click listener the owning GetCoinsAdapter holds at tap time. Every item is
 * accepted, so this delegate alone decides the row layout.
 */
package com.selnovel.live.gift.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.ProductItem
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.glide.ImageLoader2

/**
 * 充值金币条目的代理
 */
class GetCoinsDelegate(private val adapter: GetCoinsAdapter) : ItemViewDelegate<ProductItem> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.charge_coins_item
    }

    override fun isForViewType(item: ProductItem?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: CommonViewHolder, t: ProductItem?, position: Int) {
        t?.let { item ->
            holder.itemView.findViewById<TextView>(R.id.coins_count).text = "${item.coinsCount}"
            holder.itemView.findViewById<LoadingButton>(R.id.coins_price).let {
                // Plain concatenation: a symbol "$" with a price 0.99 gives "$0.99".
                it.text = item.currencySymbol + item.price
            }
            // TextUtils.isEmpty treats null and "" alike, so the icon view is only touched when a
            // URL is present.
            if (!TextUtils.isEmpty(item.picUrl)) {
                ImageLoader2.loadWithPlaceholder(holder.itemView.findViewById(R.id.coins_icon),
                        item.picUrl,
                        R.drawable.default_coins)
            }
            // The badge shows only for a non-null, nonzero priceOff; for example, 20 displays
            // "20", while null or 0 hides it. Both branches set visibility, so a recycled row
            // never keeps a badge from an earlier item.
            if (item.priceOff != null && item.priceOff != 0) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.price_off_container).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.price_off).text = "${item.priceOff}"
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.price_off_container).visibility = View.GONE
            }

            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                // The listener is read on each tap rather than at bind time; with none set, the
                // tap is ignored.
                adapter.getOnItemClickListener()?.let {
                    it.onItemClick(holder.itemView, holder, position)
                }
            }

        }
    }
}
