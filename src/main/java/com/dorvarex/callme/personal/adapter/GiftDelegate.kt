/*
 * Binds one gift row, loading the gift icon from its URL and showing the count prefixed with x, as
 * a delegate that accepts every item.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.GiftsInfoBean

class GiftDelegate(private val list: MutableList<GiftsInfoBean>) : ItemViewDelegate<GiftsInfoBean> {

    override fun convert(holder: CommonViewHolder, bean: GiftsInfoBean?, position: Int) {
        // Bails out for a position past the shared list or a null bean, leaving the row unbound.
        if (position >= list.size || bean == null) return
        ImageLoader2.load(
            holder.getView(
                ResourceIds.Id2.gift_icon
            ) as ImageView, bean.giftUrl
        )

        // String concatenation turns a count of 3 into "x3".
        holder.setText(
            ResourceIds.Id2.gift_count,
            "x" + bean.giftCount
        )
    }


    override fun getItemViewLayoutId(): Int {
        return ResourceIds.Layout2.gift_item
    }


    override fun isForViewType(item: GiftsInfoBean?, position: Int): Boolean {
        return true
    }
}
