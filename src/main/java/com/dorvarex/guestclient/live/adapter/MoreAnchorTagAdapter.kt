/*
 * Tag list adapter that draws each item's name in a TextView. The row whose position equals the
 * constructor's selectPosition gets the selected background and white text. Every other row gets
 * the unselected background and dark text.
 */
package com.dorvarex.guestclient.live.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.bean.AnchorTagBean

class MoreAnchorTagAdapter(selectPosition: Int) : BaseQuickAdapter<Any, BaseViewHolder>(AppResources.LayoutRes2.item_more_anchor_tag_layout) {

    private var selectedPosition : Int = selectPosition

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are typed as Any, so each one is cast to AnchorTagBean. A non-null item of any
        // other type makes this cast throw ClassCastException.
        bindTag(holder, item as AnchorTagBean?)
    }

    protected fun bindTag(helper: BaseViewHolder, bean: AnchorTagBean?) {
        val view: TextView = helper.getView(AppResources.IdRes2.tv_tag_name)
        // Both branches set the background and the text color. This way a recycled holder never
        // keeps the style of the row it showed before.
        if (helper.adapterPosition == selectedPosition) {
            view.setBackgroundResource(AppResources.DrawableRes.bg_anchor_tag_select)
            view.setTextColor(context.resources.getColor(AppResources.ColorRes.white))
        } else {
            view.setBackgroundResource(AppResources.DrawableRes.bg_anchor_tag_unselect)
            view.setTextColor(context.resources.getColor(AppResources.ColorRes.black_1A1A1A))
        }
        // If the bean is null, the label is set to empty text.
        view.text = bean?.name

    }
}
