/*
 * Binds one row of a language picker with the language's own name, its English name and a check
 * mark when it is chosen, as a delegate that accepts every item in the shared list.
 */
package com.dorvarex.callme.personal.adapter

import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.ChooseLanguageBean

class ChooseLanguageDelegate(private val list: MutableList<ChooseLanguageBean>) : ItemViewDelegate<ChooseLanguageBean> {

    override fun convert(holder: CommonViewHolder, bean: ChooseLanguageBean?, position: Int) {
        // Skips binding for a position past the shared list's end or a null bean.
        if (position >= list.size || bean == null) return
        holder.setText(
            ResourceIds.Id2.language_tv,
            bean.languageOrigin
        )

        holder.setText(
            ResourceIds.Id2.language_en,
            bean.languageEn
        )

        // The check mark is set explicitly in both cases so recycled rows reset it.
        if (bean.hasChoose) {
            holder.setVisible(
                ResourceIds.Id2.check_language_item,
                true
            )
        } else {
            holder.setVisible(
                ResourceIds.Id2.check_language_item,
                false
            )
        }
    }


    override fun getItemViewLayoutId(): Int {
        return ResourceIds.Layout2.choose_language_item
    }


    override fun isForViewType(item: ChooseLanguageBean?, position: Int): Boolean {
        return true
    }
}
