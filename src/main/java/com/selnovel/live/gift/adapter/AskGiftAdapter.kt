/*
 * Shows a list of gifts as tappable cells, each with the gift's static icon and the amount of its
 * first pricing entry. A single delegate accepts every item, so all rows share one layout, and
 * taps are passed on to the adapter's itemClickListener.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

class AskGiftAdapter(context: Context, list: List<GiftInfo>) : MultiItemTypeAdapter<GiftInfo>(context, list) {

    /**
     * Held as a property so that the init block below can register it; because isForViewType
     * returns true for every item, no other view type is ever chosen.
     */
    private val giftDelegate = object : ItemViewDelegate<GiftInfo> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.ask_gift_item
        }

        override fun isForViewType(item: GiftInfo?, position: Int): Boolean {
            return true
        }

        override fun convert(holder: CommonViewHolder, t: GiftInfo?, position: Int) {
            with(holder) {
                // A null item skips all binding, so the holder keeps whatever it showed before.
                t?.let { bean ->
                    val url = bean.desc.optString("staticIcon", "")
                    ImageLoader2.load(itemView.findViewById(R.id.gift_icon), url)
                    itemView.findViewById<TextView>(R.id.coins_count)?.apply {
                        // Requires at least one pricing entry; an empty pricingList throws
                        // IndexOutOfBoundsException during binding.
                        text = "${bean.pricingList[0].currencyAmount}"
                    }
                    itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                        // The position is captured when the row is bound, so the listener receives
                        // that bind-time index.
                        this@AskGiftAdapter.itemClickListener.onItemClick(itemView, holder, position)
                    }
                }
            }

        }

    }

    // 委托须在属性初始化之后注册
    init {
        addItemViewDelegate(giftDelegate)
    }

}
