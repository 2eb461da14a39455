/*
 * Shows a plain list of language strings through a single LanguageDelegate that shares the
 * adapter's list, so every row uses the same layout.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter

class LanguageAdapter(context: Context, list: MutableList<String>) : MultiItemTypeAdapter<String>(context, list) {

    private val languageDelegate =  LanguageDelegate(list)

    init {
        addItemViewDelegate(languageDelegate)
    }

}
