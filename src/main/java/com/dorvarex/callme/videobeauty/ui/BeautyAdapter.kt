/*
 * Binds BeautyEffectBean rows to the effect item layout, showing each row's name and icon. Only
 * the row at selectedPosition is marked selected. BeautyDialogFragment changes selectedPosition
 * and then calls notifyItemChanged on the old and new rows, because this adapter does not refresh
 * rows itself.
 */
package com.dorvarex.callme.videobeauty.ui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.videobeauty.BeautyEffectBean
import com.dorvarex.callme.videobeauty.R

class BeautyAdapter(
    context: Context,
    dataList: ArrayList<BeautyEffectBean>,
    selectedPosition: Int
) :
    CommonAdapter<BeautyEffectBean>(context, R.layout.videobeauty_effect_item, dataList) {

    /**
     * 选中索引
     */
    var selectedPosition = 0

    /**
     * The constructor argument shadows the property, so it is copied into the property here.
     */
    init {
        this.selectedPosition = selectedPosition
    }

    /**
     * Selection is shown through the views' selected state, which the selector drawables and text
     * colours react to. Rebinding a row is what clears or sets that state.
     */
    override fun convert(holder: CommonViewHolder, t: BeautyEffectBean, i: Int) {
        val tvName = holder.getView<TextView>(R.id.beauty_effect_tv_name)
        val ivIcon = holder.getView<ImageView>(R.id.beauty_effect_iv_icon)
        tvName.text = t.name
        ivIcon.setImageResource(t.resId)

        tvName.isSelected = i == selectedPosition
        ivIcon.isSelected = i == selectedPosition
    }

}
