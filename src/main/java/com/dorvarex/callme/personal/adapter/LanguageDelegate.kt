/*
 * Binds one language string into the anchor_language text view of each row; it accepts every item
 * and reads the shared list only to skip out-of-range positions.
 */
package com.dorvarex.callme.personal.adapter

import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.personal.ResourceIds

class LanguageDelegate(private val list: MutableList<String>) : ItemViewDelegate<String> {

    override fun convert(holder: CommonViewHolder, bean: String?, position: Int) {
        // A null string or a position past the list's end leaves the row as it was.
        if (position >= list.size || bean == null) return
        holder.setText(
                ResourceIds.Id2.anchor_language,
                bean
        )
    }


    override fun getItemViewLayoutId(): Int {
        return ResourceIds.Layout2.language_item
    }


    override fun isForViewType(item: String?, position: Int): Boolean {
        return true
    }
}
