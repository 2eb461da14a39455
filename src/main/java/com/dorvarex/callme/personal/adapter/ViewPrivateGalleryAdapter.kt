/*
 * Shows gallery resources as cover images. Items the viewer may see get a rounded crop load, and
 * all others get a different transformed load, unless the from value forces that path. Resources
 * of type 2 are also marked with a play icon.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.api.bean.Resource

class ViewPrivateGalleryAdapter(list: MutableList<Resource>, private val from: Int) :
    BaseQuickAdapter<Resource, BaseViewHolder>(ResourceIds.Layout2.anchor_gallery_item, list) {

    /**
     * Pixel size for 6dp, computed once per adapter and passed to both image loads.
     */
    private val padding = DisplayUtils.dpToPx(6f)

    override fun convert(helper: BaseViewHolder, item: Resource) {
        bindResource(helper, item)
    }

    protected fun bindResource(helper: BaseViewHolder, resource: Resource?) {
        val coverIv = helper.getView<ImageView>(ResourceIds.Id2.coverIv)
        resource?.let {
            // A from value of 1 sends even viewable items to the transformed load.
            if (it.isCanView && from != 1) {
                ImageLoader2.loadRoundedCrop(
                    coverIv,
                    it.url,
                    ResourceIds.drawable.personal_hor_list_photo_placeholder,
                    padding, 0
                )
            } else {
                ImageLoader2.loadTransformed(
                    coverIv,
                    it.url,
                    ResourceIds.drawable.personal_hor_list_photo_placeholder,
                    25,
                    2,
                    padding,
                    0
                )
            }
            // The play icon shows only for type 2, and a null type hides it.
            helper.setVisible(
                ResourceIds.Id2.playIconIv,
                (it.type != null && it.type == 2)
            )
        }
    }
}
