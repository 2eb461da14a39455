/*
 * Shows a row of date cells through one anonymous delegate that accepts every item. Each cell
 * shows Weekly or a day number. A selected cell gets a highlight background and text colour and
 * reports its bean to selectCallback. Selection state lives in the beans, so the highlight follows
 * hasSelectedItem on each rebind.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.callback.SelectCallback
import com.dorvarex.callme.personal.model.MyIncomeBean

class MyIncomeAdapter(context: Context, list: MutableList<MyIncomeBean>) : MultiItemTypeAdapter<MyIncomeBean>(context, list) {


    companion object

    private val dateDelegate = object : ItemViewDelegate<MyIncomeBean> {

        override fun convert(holder: CommonViewHolder, bean: MyIncomeBean?, position: Int) {
            if (position >= list.size || bean == null) return
            // Non-weekly cells show date % 100, so 507 shows as 7 with no leading zero; a null
            // date makes the safe call yield null, which shows as the text null.
            if (bean.weekFlag) {
                holder.setText(ResourceIds.Id2.my_income_dd_tv, "Weekly")
            } else {
                holder.setText(
                        ResourceIds.Id2.my_income_dd_tv,
                        (bean.date?.rem(100)).toString()
                )
            }

            holder.setTextColor(ResourceIds.Id2.my_income_dd_tv, context.resources.getColor(ResourceIds.ColorRes.white))

            // The callback fires on every bind of a selected cell, so any rebind of that cell,
            // such as scrolling it back into view, reports the same bean again.
            if (bean.hasSelectedItem) {
                Logger2.log("MyIncomeAdapter", "select item position:$position")
                holder.setBackgroundRes(ResourceIds.Id2.my_income_dd_tv, ResourceIds.drawable.date_item_bg)
                holder.setTextColor(ResourceIds.Id2.my_income_dd_tv, context.resources.getColor(ResourceIds.ColorRes.text_select_cloor))
                selectCallback?.selectItem(bean)
            } else {
                Logger2.log("MyIncomeAdapter", "not select item position:$position")
                // The background is reset explicitly so a recycled cell does not keep the
                // highlight drawable.
                holder.setBackgroundRes(ResourceIds.Id2.my_income_dd_tv, ResourceIds.ColorRes.transparent)
                holder.setTextColor(ResourceIds.Id2.my_income_dd_tv, context.resources.getColor(ResourceIds.ColorRes.white))
            }
        }


        override fun getItemViewLayoutId(): Int {
            return ResourceIds.Layout2.my_income_date_item
        }


        override fun isForViewType(item: MyIncomeBean?, position: Int): Boolean {
            return true
        }
    }

    /**
     * Read when a selected cell is bound; while it is null, selection is not reported.
     */
    var selectCallback: SelectCallback? = null

    init {
        addItemViewDelegate(dateDelegate)
    }

}
