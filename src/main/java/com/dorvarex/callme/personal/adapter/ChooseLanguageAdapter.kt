package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.model.ChooseLanguageBean

/**
 * The language list of the edit page: one row type, drawn by ChooseLanguageDelegate.
 */
class ChooseLanguageAdapter(context: Context, list: MutableList<ChooseLanguageBean>) :
    MultiItemTypeAdapter<ChooseLanguageBean>(context, list) {

    init {
        addItemViewDelegate(ChooseLanguageDelegate(list))
    }
}
