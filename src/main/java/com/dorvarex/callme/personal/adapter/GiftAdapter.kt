/*
 * Shows a mutable list of GiftsInfoBean through MultiItemTypeAdapter, with GiftDelegate as its
 * single row delegate.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.model.GiftsInfoBean

/**
 * Every gift renders with the gift_item layout.
 */
class GiftAdapter(context: Context, list: MutableList<GiftsInfoBean>) : MultiItemTypeAdapter<GiftsInfoBean>(context, list) {

    /**
     * The delegate is given the same list reference that goes to the superclass constructor.
     */
    init {
        addItemViewDelegate(GiftDelegate(list))
    }
}
