package com.dorvarex.live.admin.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.live.R

class EmojiListItemAdapter(context: Context, dataList: MutableList<String>) : CommonAdapter<String>(context, R.layout.emoji_list_item_layout, dataList) {

    /**
     * The string is passed to setText unchanged, including null.
     */
    override fun convert(holder: CommonViewHolder, item: String?, position: Int) {
        holder.setText(R.id.emojiTextView, item)
    }
}
