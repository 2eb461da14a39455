/*
 * Binds a two-column gallery grid in which view type 1 is an add tile and view type 2 is a cover
 * image. Both tile types get the same height. The width and height are computed once, from the
 * screen width, when the adapter is built. convert only applies that height and, for covers, loads
 * the image with rounded corners and toggles the play icon.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.PhotoMultipleItem

class AnchorGalleryListAdapter(list: MutableList<PhotoMultipleItem>) : BaseMultiItemQuickAdapter<PhotoMultipleItem, BaseViewHolder>(list) {

    init {
        addItemType(1, ResourceIds.Layout2.anchor_gallery_list_add_item)
        addItemType(2, ResourceIds.Layout2.anchor_gallery_list_item)
    }

    /**
     * Half of the screen width left after 32dp of padding: on a 1080px screen where 32dp is 96px,
     * (1080 - 96) / 2 = 492px, so the height is 492 * 226 / 164 = 678px.
     */
    private var itemWidth = (DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(32f)) / 2
    // Item height keeps the 164:226 cover aspect ratio
    private var itemHeight = itemWidth * 226 / 164


    override fun convert(helper: BaseViewHolder, item: PhotoMultipleItem) {
        when (helper.itemViewType) {

            1 -> {
                helper.getView<ImageView>(ResourceIds.Id2.addBackgroundIv)?.layoutParams?.height = itemHeight
            }

            2 -> {
                val coverIv = helper.getView<ImageView>(ResourceIds.Id2.coverIv)
                coverIv?.layoutParams?.height = itemHeight
                ImageLoader2.loadRounded(coverIv,
                        item!!.url, ResourceIds.drawable.default_coins, DisplayUtils.dpToPx(6f), 0)
                // The play icon shows only for items of type 2 and is hidden otherwise, so a
                // recycled holder never keeps an icon from an earlier item.
                helper.setVisible(ResourceIds.Id2.playIconIv, item.type == 2)
            }
        }
    }

}
