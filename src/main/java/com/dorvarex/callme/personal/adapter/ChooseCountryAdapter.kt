package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.model.ChooseCountryBean

/**
 * The country list of the edit page: one row type, drawn by ChooseCountryDelegate.
 */
class ChooseCountryAdapter(context: Context, list: MutableList<ChooseCountryBean>) :
    MultiItemTypeAdapter<ChooseCountryBean>(context, list) {

    init {
        addItemViewDelegate(ChooseCountryDelegate(list))
    }
}
