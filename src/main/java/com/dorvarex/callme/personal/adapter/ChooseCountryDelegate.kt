/*
 * Binds one row of a country picker: the country name, a flag image and a check mark on the chosen
 * entry. It plugs into a multi-type adapter as a delegate that accepts every item. It holds the
 * same list the adapter shows so it can skip positions beyond its end.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.ChooseCountryBean

class ChooseCountryDelegate(private val list: MutableList<ChooseCountryBean>) : ItemViewDelegate<ChooseCountryBean> {

    override fun convert(holder: CommonViewHolder, bean: ChooseCountryBean?, position: Int) {
        // Returns before binding when the position falls past the end of the shared list or the
        // bean is null, leaving the row's views as they were.
        if (position >= list.size || bean == null) return
        holder.setText(
            ResourceIds.Id2.country_name,
            bean.countryName
        )

        // With a flagId of 0 the flag is loaded from flagIcon through the image loader; any
        // non-zero flagId is set directly as a drawable resource.
        if (bean.flagId == 0) {
            ImageLoader2.load(
                holder.getView(
                    ResourceIds.Id2.country_flag_iv
                ) as ImageView, bean.flagIcon
            )
        } else {
            holder.setImageResource(
                ResourceIds.Id2.country_flag_iv,
                bean.flagId
            )
        }

        // Visibility is set in both branches, so a recycled row never keeps the check mark of a
        // previously chosen country.
        if (bean.hasChoose) {
            holder.setVisible(
                ResourceIds.Id2.check_country_item,
                true
            )
        } else {
            holder.setVisible(
                ResourceIds.Id2.check_country_item,
                false
            )
        }
    }


    override fun getItemViewLayoutId(): Int {
        return ResourceIds.Layout2.choose_country_item
    }


    override fun isForViewType(item: ChooseCountryBean?, position: Int): Boolean {
        return true
    }
}
